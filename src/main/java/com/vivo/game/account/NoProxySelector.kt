/*
 * Sends every connection direct: select answers any non-null URI with NO_PROXY and rejects null,
 * and connection failures are ignored.
 */
package com.vivo.game.account

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * A proxy selector that always returns "no proxy".
 */
object NoProxySelector : ProxySelector() {

    override fun select(uri: URI?): List<Proxy> =
        if (uri == null) {
            throw IllegalArgumentException("uri must not be null")
        } else {
            listOf<Proxy>(java.net.Proxy.NO_PROXY)
        }

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
    }
}
