package com.vivo.game.account

class UrlRequestBuilder(private val url: String) {

    /**
     * Always builds a GET request. The parameters may be null.
     */
    fun build(parameters: Map<String?, String?>?): Request {
        return build(GetRequest(url, parameters))
    }

    fun build(parameters: Map<String?, String?>, httpMethod: Int): Request {
        // Any method other than METHOD_POST, not only METHOD_GET, builds a GET request.
        return if (httpMethod == METHOD_POST) {
            build(ApiRequest(url, parameters))
        } else {
            build(GetRequest(url, parameters))
        }
    }

    fun build(creator: RequestCreator): Request {
        return Request(creator)
    }

    companion object {
        const val METHOD_GET = 0
        const val METHOD_POST = 1
    }

}
