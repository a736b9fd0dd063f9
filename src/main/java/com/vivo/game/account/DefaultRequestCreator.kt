package com.vivo.game.account

import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

/**
 * A GET request of the url with the params in its query (a POST form when [post]); null values
 * are left out.
 */
class DefaultRequestCreator(
    private val url: String,
    private val params: Map<out String?, String?>?,
    private val post: Boolean = false
) : IRequestCreator {

    override fun createRequest(): Request {
        // Null keys and values are dropped before either form is built, which is what the !! below
        // rely on.
        val entries = params?.filter { it.key != null && it.value != null }.orEmpty()
        if (post) {
            val form = FormBody.Builder()
            entries.forEach { form.add(it.key!!, it.value!!) }
            return Request.Builder().url(url).post(form.build()).build()
        }
        // toHttpUrl throws IllegalArgumentException for a url that is not http or https.
        val httpUrl = url.toHttpUrl().newBuilder()
        entries.forEach { httpUrl.addQueryParameter(it.key!!, it.value) }
        return Request.Builder().url(httpUrl.build()).get().build()
    }
}
