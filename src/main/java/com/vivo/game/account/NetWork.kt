/*
 * Starts a UrlRequestBuilder for a URL and declares the success, finish and error callbacks.
 */
package com.vivo.game.account

object NetWork {
    fun url(url: String): UrlRequestBuilder {
        return UrlRequestBuilder(url)
    }

    interface ICallBack<E> {
        fun onSuccess(h: E)
        fun onFinish()
        fun onError(code: Int, error: String?)
    }
}
