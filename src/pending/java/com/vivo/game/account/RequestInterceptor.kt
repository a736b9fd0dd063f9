/*
 * Opens an OkHttp exchange for the current call, then continues the chain on a copy carrying that
 * exchange.
 */
package com.vivo.game.account

object RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        var calls: RealCall = realChain.call
        val exchange: Exchange = calls.initExchange(realChain)
        val connectedChain: RealInterceptorChain = realChain.copy(exchange = exchange)
        return connectedChain.proceed(realChain.request)
    }


}
