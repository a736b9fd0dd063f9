/*
 * Holds the settings for reaching one origin server: host and port, name resolution, socket
 * creation, TLS settings, proxy choice and proxy authentication, and the protocol and
 * connection-spec lists. The constructor folds host, port and the presence of an SSL socket
 * factory into url. The init block stores the other arguments and passes both lists through
 * toImmutableList. isSameAddress compares the connection settings other than the host, and equals
 * adds a full url comparison on top of it. hashCode mixes the same fields, so equal addresses hash
 * alike.
 */
package com.vivo.game.account

import okhttp3.Authenticator
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.HttpUrl

import okhttp3.internal.toImmutableList

import java.net.Proxy
import java.net.ProxySelector
import java.util.Objects
import javax.net.SocketFactory
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import okhttp3.CertificatePinner
import okhttp3.Protocol

/** A specification for a connection to an origin server.  */
class HttpAddress(
    uriHost: String, port: Int, dns: Dns, socketFactory: SocketFactory,
    sslSocketFactory: SSLSocketFactory?, hostnameVerifier: HostnameVerifier?,
    certificatePinner: CertificatePinner?, proxyAuthenticator: Authenticator,
    proxy: Proxy?, protocols: List<Protocol>,
    connectionSpecs: List<ConnectionSpec>, proxySelector: ProxySelector
) {
    @get:JvmName("url")
    val url: HttpUrl = HttpUrl.Builder()
        .scheme(if (sslSocketFactory != null) "https" else "http")
        .host(uriHost)
        .port(port)
        .build()

    @get:JvmName("dns")
    val dns: Dns

    /**
     * This is stored and exposed but left out of isSameAddress, equals and hashCode, so two
     * addresses that differ only here compare equal.
     */
    @get:JvmName("socketFactory")
    val socketFactory: SocketFactory

    @get:JvmName("proxyAuthenticator")
    val proxyAuthenticator: Authenticator

    @get:JvmName("protocols")
    val protocols: List<Protocol>

    @get:JvmName("connectionSpecs")
    val connectionSpecs: List<ConnectionSpec>

    @get:JvmName("proxySelector")
    val proxySelector: ProxySelector

    /**
     * This is null when no fixed proxy is set; toString then prints proxySelector instead.
     */
    @get:JvmName("proxy")
    val proxy: Proxy?

    @get:JvmName("sslSocketFactory")
    val sslSocketFactory: SSLSocketFactory?

    @get:JvmName("hostnameVerifier")
    val hostnameVerifier: HostnameVerifier?

    @get:JvmName("certificatePinner")
    val certificatePinner: CertificatePinner?

    @JvmName("-deprecated_url")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "url"),
        level = DeprecationLevel.ERROR
    )
    fun url(): HttpUrl = url

    @JvmName("-deprecated_proxySelector")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "proxySelector"),
        level = DeprecationLevel.ERROR
    )
    fun proxySelector(): ProxySelector {
        return proxySelector
    }

    @JvmName("-deprecated_proxy")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "proxy"),
        level = DeprecationLevel.ERROR
    )
    fun proxy(): Proxy? {
        return proxy
    }

    @JvmName("-deprecated_proxyAuthenticator")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "proxyAuthenticator"),
        level = DeprecationLevel.ERROR
    )
    fun proxyAuthenticator(): Authenticator {
        return proxyAuthenticator
    }

    @JvmName("-deprecated_protocols")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "protocols"),
        level = DeprecationLevel.ERROR
    )
    fun protocols(): List<Protocol> = protocols

    @JvmName("-deprecated_dns")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "dns"),
        level = DeprecationLevel.ERROR
    )
    fun dns(): Dns = dns

    @JvmName("-deprecated_hostnameVerifier")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "hostnameVerifier"),
        level = DeprecationLevel.ERROR
    )
    fun hostnameVerifier(): HostnameVerifier? {
        return hostnameVerifier
    }

    @JvmName("-deprecated_connectionSpecs")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "connectionSpecs"),
        level = DeprecationLevel.ERROR
    )
    fun connectionSpecs(): List<ConnectionSpec> = connectionSpecs

    @JvmName("-deprecated_certificatePinner")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "certificatePinner"),
        level = DeprecationLevel.ERROR
    )
    fun certificatePinner(): CertificatePinner? {
        return certificatePinner
    }

    @JvmName("-deprecated_socketFactory")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "socketFactory"),
        level = DeprecationLevel.ERROR
    )
    fun socketFactory(): SocketFactory {
        return socketFactory
    }

    @JvmName("-deprecated_sslSocketFactory")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "sslSocketFactory"),
        level = DeprecationLevel.ERROR
    )
    fun sslSocketFactory(): SSLSocketFactory? {
        return sslSocketFactory
    }

    /**
     * Only the two lists go through toImmutableList; every other argument is stored as the same
     * reference that was passed in.
     */
    init {
        this.dns = dns
        this.socketFactory = socketFactory
        this.proxy = proxy
        this.proxyAuthenticator = proxyAuthenticator
        this.protocols = protocols.toImmutableList()
        this.connectionSpecs = connectionSpecs.toImmutableList()
        this.proxySelector = proxySelector
        this.sslSocketFactory = sslSocketFactory
        this.hostnameVerifier = hostnameVerifier
        this.certificatePinner = certificatePinner
    }

    /**
     * Compares everything but the host: the port is read from url, the scheme follows from whether
     * sslSocketFactory is null, and socketFactory is not checked. Two addresses for hosts a and b
     * on the same port with identical settings return true here.
     */
    fun isSameAddress(that: HttpAddress): Boolean {
        return dns == that.dns && proxyAuthenticator == that.proxyAuthenticator && protocols == that.protocols && connectionSpecs == that.connectionSpecs && proxySelector == that.proxySelector && proxy == that.proxy && sslSocketFactory == that.sslSocketFactory && hostnameVerifier == that.hostnameVerifier && certificatePinner == that.certificatePinner && url.port == that.url.port
    }

    /**
     * Adding url equality brings in the host, so the pair for hosts a and b above is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is HttpAddress) {
            return this.url == other.url && isSameAddress(other)
        }
        return false
    }

    /**
     * Uses a 17/31 mix over the fields that equals examines. Fields that can be null go through
     * Objects.hashCode, which yields 0 for null, so no null check is needed in the arithmetic.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + this.url.hashCode()
        result = 31 * result + this.dns.hashCode()
        result = 31 * result + this.proxyAuthenticator.hashCode()
        result = 31 * result + this.protocols.hashCode()
        result = 31 * result + this.connectionSpecs.hashCode()
        result = 31 * result + this.proxySelector.hashCode()
        result = 31 * result + Objects.hashCode(this.proxy)
        result = 31 * result + Objects.hashCode(this.sslSocketFactory)
        result = 31 * result + Objects.hashCode(this.hostnameVerifier)
        result = 31 * result + Objects.hashCode(this.certificatePinner)
        return result
    }

    /**
     * Prints host and port plus either the fixed proxy or, when proxy is null, the selector, e.g.
     * Address{h:8080, proxySelector=...}.
     */
    override fun toString(): String {
        return "Address{" + this.url.host + ":" + this.url.port + ", " + (if (proxy != null) "proxy=" + proxy else "proxySelector=" + proxySelector) + "}"
    }
}
