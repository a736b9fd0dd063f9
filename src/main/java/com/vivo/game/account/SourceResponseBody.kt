/*
 * Wraps an open BufferedSource as an OkHttp ResponseBody. It returns the given length and source
 * unchanged and parses the type string into a MediaType on each contentType call, which gives null
 * for an unparsable string.
 */
package com.vivo.game.account

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody
import okio.BufferedSource

class SourceResponseBody(
    private val contentType: String?,
    private val contentLength: Long,
    private val source: BufferedSource
) : ResponseBody() {

    override fun contentLength(): Long {
        return contentLength
    }

    override fun contentType(): MediaType? {
       // A null content type gives null without parsing it.
       return if (contentType != null) contentType.toMediaTypeOrNull() else null
    }

    override fun source(): BufferedSource {
        return source
    }

}
