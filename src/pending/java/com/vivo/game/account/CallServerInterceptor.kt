/*
 * Terminal interceptor that runs one request/response round over the chain's exchange without
 * calling any further chain step. When HttpMethod.O00000o accepts the method and a body exists, an
 * Expect: 100-continue header first probes for an early response, and a non-null one means the
 * body is never written. A 100 status is then discarded and the next response read. A 101 on a
 * WebSocket interceptor gets EMPTY_RESPONSE as its body, and a 204 or 205 with a positive content
 * length throws.
 */
package com.vivo.game.account

import java.net.ProtocolException

class CallServerInterceptor(private val forWebSocket: Boolean) : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): Response {
        // The cast and the !! assume a RealInterceptorChain with an exchange already set; anything
        // else throws ClassCastException or NullPointerException.
        val realChain = chain as RealInterceptorChain
        val exchange = realChain.exchange!!
        var request = realChain.request
        val requestBody = request.O00000oo()
        // Taken once, so both built responses share the same send timestamp.
        val sentRequestMillis = System.currentTimeMillis()

        exchange.O000000o(request)
        // Ensures exchange.O0000o0() runs at most once, whether the probe path or the normal read
        // path reaches it first.
        var invokeStartEvent = true
        var responseBuilder: Response.Builder? = null

        // 有请求正文
        if (HttpMethod.O00000o(request.O0000OoO()) && requestBody != null) {
            // The match ignores case. If exchange.O000000o(true) returns null, the body is still
            // written below.
            if ("100-continue".equals(request.O000000o("Expect"), true)) {
                exchange.O00000o()
                responseBuilder = exchange.O000000o(true)
                exchange.O0000o0()
                invokeStartEvent = false
            }
            if (responseBuilder == null) {
                // If requestBody.O00000o0() is true, the body goes into a sink that is left open.
                // If it is false, the body goes into a sink that is closed right after writing.
                if (requestBody.O00000o0()) {
                    // 写入消息实体
                    exchange.O00000o()
                    requestBody.O000000o(exchange.O000000o(request, true).buffer())
                } else {
                    val bufferedRequestBody = exchange.O000000o(request, false).buffer()
                    requestBody.O000000o(bufferedRequestBody)
                    bufferedRequestBody.close()
                }
            } else {
                // Reached only when the 100-continue probe produced a response, so the body is
                // skipped here.
                exchange.O0000o00()
                if (!exchange.O00000oo().O0000Ooo()) {
                    exchange.O0000Ooo()
                }
            }
        } else {
            exchange.O0000o00()
        }

        if (requestBody == null || !requestBody.O00000o0()) {
            exchange.O00000o0()
        }

        if (responseBuilder == null) {
            responseBuilder = exchange.O000000o(false)!!
            if (invokeStartEvent) {
                exchange.O0000o0()
                invokeStartEvent = false
            }
        }
        var response = responseBuilder!!
                .O000000o(request)
                .O000000o(exchange.O00000oo().O00000o0())
                .O00000Oo(sentRequestMillis)
                .O000000o(System.currentTimeMillis())
                .O000000o()
        var code = response.O0000oO0()

        // Only one 100 is skipped this way. The replacement reuses the same request and send time,
        // so a second 100 is returned as is.
        if (code == 100) {
            responseBuilder = exchange.O000000o(false)!!
            if (invokeStartEvent) {
                exchange.O0000o0()
            }
            response = responseBuilder!!
                .O000000o(request)
                .O000000o(exchange.O00000oo().O00000o0())
                .O00000Oo(sentRequestMillis)
                .O000000o(System.currentTimeMillis())
                .O000000o()
            code = response.O0000oO0()
        }
        exchange.O00000Oo(response)

        // 101 is Switching Protocols, so a WebSocket upgrade keeps no HTTP body and gets
        // EMPTY_RESPONSE instead of exchange.O000000o(response).
        response = if (forWebSocket && code == 101) {
            response.O000o0o0().O000000o(EMPTY_RESPONSE).O000000o()
        } else {
            response.O000o0o0().O000000o(exchange.O000000o(response)).O000000o()
        }

        // A Connection: close header on either the request or the response, in any case, triggers
        // exchange.O0000Ooo().
        if ("close".equals(response.O000oO00().O000000o("Connection"), true) ||
                "close".equals(response.O000000o("Connection"), true)) {
            exchange.O0000Ooo()
        }
        // A missing body or length counts as -1 and passes; for example, a 204 with length 12
        // throws.
        if ((code == 204 || code == 205) && (response.O0000o0()?.O00000oO() ?: -1L) > 0L) {
            throw ProtocolException(
                    "HTTP $code had non-zero Content-Length: ${response.O0000o0()?.O00000oO()}")
        }
        return response
    }
}
