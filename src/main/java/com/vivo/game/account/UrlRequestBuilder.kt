package com.vivo.game.account

import com.vivo.casualgamecenter.core.net.builder.NetClientBuilder
import okhttp3.Request

class UrlRequestBuilder(private val url: String) {

    private var mParams: Map<String, String?>? = null
    private var mType: Class<*>? = null
    private var mCallBack: NetWork.ICallBack<*>? = null
    private var mPost = false

    /**
     * Always builds a GET request. The parameters may be null.
     */
    fun build(parameters: Map<String?, String?>?): Request {
        return build(DefaultRequestCreator(url, parameters))
    }

    fun build(parameters: Map<String?, String?>, httpMethod: Int): Request {
        // Any method other than METHOD_POST, not only METHOD_GET, builds a GET request.
        return if (httpMethod == METHOD_POST) {
            build(DefaultRequestCreator(url, parameters, true))
        } else {
            build(DefaultRequestCreator(url, parameters))
        }
    }

    fun build(creator: IRequestCreator): Request {
        return creator.createRequest()
    }

    /** The query parameters of the request (GET). */
    fun params(params: Map<String, String?>?): UrlRequestBuilder {
        mParams = params
        return this
    }

    /** The form fields of the request, sent as a POST when [httpMethod] is [METHOD_POST]. */
    fun post(params: Map<String?, Any?>, httpMethod: Int): UrlRequestBuilder {
        mParams = params.filterKeys { it != null }.map { it.key!! to it.value?.toString() }.toMap()
        mPost = httpMethod == METHOD_POST
        return this
    }

    /** The class the answer's data is read as. */
    fun type(type: Class<*>): UrlRequestBuilder {
        mType = type
        return this
    }

    fun parse(type: Class<*>): UrlRequestBuilder = type(type)

    fun callback(callBack: NetWork.ICallBack<*>): UrlRequestBuilder {
        mCallBack = callBack
        return this
    }

    /** Sends the request through NetClientBuilder; the callback gets the answer on a worker thread. */
    @Suppress("UNCHECKED_CAST")
    fun start(): NetClient? {
        val builder = NetClientBuilder<Any?>(DefaultRequestCreator(url, mParams, mPost), DefaultResponseParser(mType))
        mCallBack?.let { builder.callBack(it as NetWork.ICallBack<Any?>) }
        return builder.execute()
    }

    fun execute(): NetClient? = start()

    companion object {
        const val METHOD_GET = 0
        const val METHOD_POST = 1
    }

}
