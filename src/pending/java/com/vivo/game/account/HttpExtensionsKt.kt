/*
 * Top-level functions that each forward to a single method of the cookie, header, cache or
 * connection-spec types. Each one passes its arguments through unchanged.
 */
package com.vivo.game.account

import javax.net.ssl.SSLSocket

fun newCookie(now: Long, url: HttpUrl, setCookie: String): Cookie? = Cookie.parse(now, url, setCookie)

fun toStringWithFlag(cookie: Cookie, flag: Boolean): String = cookie.toString(flag)

fun addLine(builder: Headers.Builder, line: String): Headers.Builder = builder.addLenient(line)

fun add(builder: Headers.Builder, name: String, value: String): Headers.Builder = builder.addLenient(name, value)

fun get(cache: CookieCache, request: Request): Response? = cache.get(request)

fun applyTo(connectionSpec: ConnectionSpec, sslSocket: SSLSocket, isFallback: Boolean) {
    // isFallback goes straight to ConnectionSpec.apply together with the socket.
    connectionSpec.apply(sslSocket, isFallback)
}
