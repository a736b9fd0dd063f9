/*
 * Immutable value for one connection target: an HttpAddress, the Proxy it goes through and the
 * resolved socket address. Equality and hashing cover all three fields, so routes work as set or
 * map keys.
 */
package com.vivo.game.account

import java.net.InetSocketAddress
import java.net.Proxy
import kotlin.DeprecationLevel

class Route(
        @get:JvmName("address") val address: HttpAddress,
        @get:JvmName("proxy") val proxy: Proxy,
        @get:JvmName("socketAddress") val socketAddress: InetSocketAddress
) {

    /**
     * Kotlin callers get a compile error that points them to the property. The hyphenated JVM name
     * keeps this function from clashing with the property getter, which is also named address.
     */
    @JvmName("-deprecated_address")
    @Deprecated(
            message = "moved to val",
            replaceWith = ReplaceWith(expression = "address"),
            level = DeprecationLevel.ERROR)
    fun address(): HttpAddress = address

    @JvmName("-deprecated_proxy")
    @Deprecated(
            message = "moved to val",
            replaceWith = ReplaceWith(expression = "proxy"),
            level = DeprecationLevel.ERROR)
    fun proxy(): Proxy = proxy

    @JvmName("-deprecated_socketAddress")
    @Deprecated(
            message = "moved to val",
            replaceWith = ReplaceWith(expression = "socketAddress"),
            level = DeprecationLevel.ERROR)
    fun socketAddress(): InetSocketAddress = socketAddress

    /** Returns true if this route tunnels HTTP through an HTTP proxy. */
    fun requiresTunnel(): Boolean =
            address.sslSocketFactory != null && proxy.type() == Proxy.Type.HTTP

    override fun equals(other: Any?): Boolean {
        return other is Route &&
                other.address == address &&
                other.proxy == proxy &&
                other.socketAddress == socketAddress
    }

    /**
     * Hash uses a 31-multiplier seeded at 17 over the same three fields that equals compares, so
     * equal routes always hash alike.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString() = "Route{" + socketAddress + "}"
}
