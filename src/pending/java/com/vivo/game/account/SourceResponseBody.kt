package com.vivo.game.account

/**
 * Wraps an already open source. The length and content type are reported exactly as given.
 */
class SourceResponseBody(
    private val contentType: String?,
    private val contentLength: Long,
    private val source: BufferedSource
) : ResponseBody() {

    override fun contentLength(): Long {
        return contentLength
    }

    override fun contentType(): MediaType? {
       // A null content type gives null without calling MediaType.parse.
       return if (contentType != null) MediaType.parse(contentType) else null
    }

    override fun source(): BufferedSource {
        return source
    }

}
