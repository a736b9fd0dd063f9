package com.vivo.game.account

import android.content.Context
import com.vivo.casualgamecenter.core.base.BaseApplication

/**
 * Builds one POST request at construction time. The params are copied and passed through
 * EncryptUtils.processParams, then RequestDecorator decorates the URL and params, which are sent
 * as form fields. getRequest returns that same prebuilt object each time.
 */
class ApiRequest(url: String, params: MutableMap<String, String>) : RequestProvider {

    private val request: Request2

    private val context: Context = BaseApplication.instance!!

    init {
        // The entries are copied into a new map, so the caller's map is not the one handed to
        // processParams.
        val paramsResult: MutableMap<String, String> = mutableMapOf()
        paramsResult.putAll(params)
        request = buildRequest(url, EncryptUtils.processParams(paramsResult))
    }

    private fun buildRequest(url: String, map: Map<String, String>): Request2 {
        val decoratedUrl: String = RequestDecorator.decorateUrl(url)
        val decoratedParams: Map<String, String?> = RequestDecorator.decorateParams(map)
        val formBuilder = FormBody2.Builder()
        val iterator = decoratedParams.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // A null decorated value becomes an empty form field instead of being dropped.
            formBuilder.add(entry.key, entry.value ?: "")
        }
        return Request2.Builder()
                .url(decoratedUrl)
                .post(formBuilder.build())
                .build()
    }

    override fun getRequest(): Request2 = request
}
