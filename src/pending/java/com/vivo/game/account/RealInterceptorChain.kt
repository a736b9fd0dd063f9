/*
 * Runs a request through an ordered list of interceptors, and each interceptor gets a chain
 * positioned one step further along. proceed2 hands the request to the interceptor at index,
 * together with a copy at index + 1. Timeout changes also return copies, so a chain changes only
 * its proceed count. When an exchange is present, the chain enforces network-interceptor rules:
 * the host and port must stay the same, and each interceptor must proceed exactly once.
 */
package com.vivo.game.account

import java.util.concurrent.TimeUnit

internal class RealInterceptorChain(
    internal val call: RealCall,
    private val interceptors: List<Interceptor2>,
    private val index: Int,
    internal val exchange: Exchange?,
    internal val request: Request2,
    internal val connectTimeoutMillis: Int,
    internal val readTimeoutMillis: Int,
    internal val writeTimeoutMillis: Int
) : Interceptor2.Chain {
    /**
     * Counts proceed2 calls on this instance; each copy starts at zero, which lets a repeated
     * proceed by one interceptor be detected.
     */
    private var calls = 0
    override fun call(): Call {
        return call
    }

    override fun connectTimeoutMillis(): Int {
        return connectTimeoutMillis
    }

    override fun withConnectTimeout(
        timeout: Int,
        unit: TimeUnit
    ): Interceptor2.Chain {
        // Timeouts can change only while no exchange exists; otherwise this check throws
        // IllegalStateException.
        check(exchange == null) { "Timeouts can't be adjusted in a network interceptor" }
        val millis = HttpUtil.toTimeoutMillis("connectTimeout", timeout, unit)
        // Returns a new chain; this chain keeps its old timeout.
        return copy(connectTimeoutMillis = millis)
    }

    override fun readTimeoutMillis(): Int {
        return readTimeoutMillis
    }

    override fun withReadTimeout(
        timeout: Int,
        unit: TimeUnit
    ): Interceptor2.Chain {
        check(exchange == null) { "Timeouts can't be adjusted in a network interceptor" }
        val millis = HttpUtil.toTimeoutMillis("readTimeout", timeout, unit)
        return copy(readTimeoutMillis = millis)
    }

    override fun writeTimeoutMillis(): Int {
        return writeTimeoutMillis
    }

    override fun withWriteTimeout(
        timeout: Int,
        unit: TimeUnit
    ): Interceptor2.Chain {
        check(exchange == null) { "Timeouts can't be adjusted in a network interceptor" }
        val millis = HttpUtil.toTimeoutMillis("writeTimeout", timeout, unit)
        return copy(writeTimeoutMillis = millis)
    }

    override fun connection(): RealConnection2? {
        return exchange?.connection
    }

    override fun request(): Request2 {
        return request
    }

    override fun proceed2(request: Request2): Response {
        // Fails if the last interceptor calls proceed, because no interceptor remains at this
        // index.
        check(index < interceptors.size)
        calls++
        if (exchange != null) {
            // interceptors[index - 1] is the interceptor that received this chain, which is the
            // one calling proceed.
            check(exchange.finder.sameHostAndPort(request.url)) {
                ("network interceptor " + interceptors[index - 1]
                        + " must retain the same host and port")
            }
            // A second proceed on the same chain makes calls 2 and fails here.
            check(calls == 1) {
                ("network interceptor " + interceptors[index - 1]
                        + " must call proceed() exactly once")
            }
        }

        // With three interceptors and index 0, interceptor 0 receives a chain at index 1, and that
        // chain's proceed runs interceptor 1.
        val next = copy(index = index + 1, request = request)
        val interceptor = interceptors[index]

        // The Elvis operator turns a null return into a NullPointerException that names the
        // interceptor.
        val response = interceptor.intercept(next) ?:
        throw NullPointerException("interceptor $interceptor returned null")

        if (exchange != null) {
            // After the interceptor returns, its chain must have proceeded exactly once, unless it
            // was the last interceptor, which answers without proceeding.
            check(index + 1 >= interceptors.size || next.calls == 1) {
                ("network interceptor " + interceptor
                        + " must call proceed() exactly once")
            }
        }

        // Every response passed back up the chain must carry a body.
        check(response.body != null) { "interceptor $interceptor returned a response with no body" }
        return response
    }

    /**
     * Call and interceptors are always shared, and any omitted argument keeps this chain's value.
     */
    fun copy(
        index: Int = this.index,
        exchange: Exchange? = this.exchange,
        request: Request2 = this.request,
        connectTimeoutMillis: Int = this.connectTimeoutMillis,
        readTimeoutMillis: Int = this.readTimeoutMillis,
        writeTimeoutMillis: Int = this.writeTimeoutMillis
    ): RealInterceptorChain {
        return RealInterceptorChain(
            call = call,
            interceptors = interceptors,
            index = index,
            exchange = exchange,
            request = request,
            connectTimeoutMillis = connectTimeoutMillis,
            readTimeoutMillis = readTimeoutMillis,
            writeTimeoutMillis = writeTimeoutMillis
        )
    }
}
