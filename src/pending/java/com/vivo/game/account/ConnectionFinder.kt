package com.vivo.game.account

import java.io.IOException
import java.net.Socket
import okhttp3.internal.connection.RealConnection
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException

/** Finds a connection to establish a stream on. */
class ConnectionFinder(
    private val connectionPool: ConnectionPool,
    val address: HttpAddress,
    private val call: Call,
    private val eventListener: EventListener
) {
    private var routeSelector: RouteSelector? = null
    private var nextRoute: Route? = null
    private var nextSelection: RouteSelector.Selection? = null
    private var refusedStreamCount = 0
    private var connectionShutdownCount = 0
    private var otherFailureCount = 0

    /**
     * Returns a connection to host a new stream. This prefers the existing connection if it exists,
     * then the pool, finally building a new connection.
     */
    @Throws(IOException::class)
    private fun findConnection(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        pingIntervalMillis: Int,
        connectionRetryEnabled: Boolean
    ): RealConnection {
        // Stops before touching the pool or routes if the call is already canceled.
        if (call.isCanceled) throw IOException("Canceled")

        // Attempt to reuse the connection from the call.
        val releasedConnection = call.connection
        if (releasedConnection != null) {
            var toClose: Socket?
            synchronized(releasedConnection) {
                // A connection that takes no new exchanges, or serves another host or port, is
                // released here. Its socket, if one is returned, is closed after the lock is left.
                toClose = if (releasedConnection.noNewExchanges || !sameHostAndPort(releasedConnection.route.address.url)) {
                    call.releaseConnectionNoEvents()
                } else {
                    null
                }
            }

            // If the call's connection wasn't released, reuse it. We don't call connectionAcquired()
            // here because we already acquired it.
            if (call.connection != null) {
                // A connection that is still held must not also have handed back a socket to
                // close.
                check(toClose == null)
                return releasedConnection
            }

            // The call's connection was released.
            toClose?.also {
                Util.closeQuietly(it)
            }
            eventListener.connectionReleased(call, releasedConnection)
        }

        // We need a new connection. Give it fresh stats.
        refusedStreamCount = 0
        connectionShutdownCount = 0
        otherFailureCount = 0

        // Attempt to get a connection from the pool.
        if (connectionPool.tryAcquire(address, call, null, false)) {
            // A successful acquire leaves the connection on the call, which is why the non-null
            // assertion holds.
            val result = call.connection!!
            eventListener.connectionAcquired(call, result)
            return result
        }

        // If we need a route selection, make one. This is a blocking operation.
        val selectedRoutes: List<Route>?
        val route: Route
        if (nextRoute != null) {
            // A route was preset for the next connection.
            selectedRoutes = null
            // A preset route is used once and then cleared, so it applies only to the next
            // attempt.
            route = nextRoute!!
            nextRoute = null
        } else if (nextSelection != null && nextSelection!!.hasNext()) {
            // Use the next route of the current selection.
            selectedRoutes = null
            route = nextSelection!!.next()
        } else {
            // We need to make a route selection.
            var selector = routeSelector
            if (selector == null) {
                selector = RouteSelector(address, call.client.routeDatabase, call, eventListener)
                routeSelector = selector
            }
            val selection = selector.next()
            nextSelection = selection
            selectedRoutes = selection.routes
            // Selection can block, so cancellation is checked again before its routes are used.
            if (call.isCanceled) throw IOException("Canceled")

            // Now that we have a set of IP addresses, make another attempt at getting a connection from
            // the pool.
            if (connectionPool.tryAcquire(address, call, selectedRoutes, false)) {
                val result = call.connection!!
                eventListener.connectionAcquired(call, result)
                return result
            }
            route = selection.next()
        }

        // Create a connection and register it on the call while it connects.
        val result = RealConnection(connectionPool, route)
        call.connection = result
        try {
            result.connect(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis, connectionRetryEnabled,
                call, eventListener)
        } finally {
            // Cleared even when connect throws, so a failed attempt never leaves a half-built
            // connection on the call.
            call.connection = null
        }
        call.client.routeDatabase.connected(result.route)

        // If the pool now has a matching connection, use it and keep this route for the next attempt.
        if (connectionPool.tryAcquire(address, call, selectedRoutes, true)) {
            val pooled = call.connection!!
            nextRoute = route
            // The connection just built is dropped in favour of the pooled one, and only its
            // socket is closed.
            Util.closeQuietly(result.socket)
            eventListener.connectionAcquired(call, pooled)
            return pooled
        }

        // Pool the connection.
        synchronized(result) {
            connectionPool.put(result)
            call.acquireConnectionNoEvents(result)
        }

        eventListener.connectionAcquired(call, result)
        return result
    }

    private fun findReusableRoute(): Route? {
        // One refused stream and one shutdown on the same route are tolerated, but any other
        // failure forces a new route. For example, refusedStreamCount 2 returns null.
        if (refusedStreamCount > 1 || connectionShutdownCount > 1 || otherFailureCount > 0) {
            return null // Try a different route.
        }

        val releasedConnection = call.connection ?: return null

        synchronized(releasedConnection) {
            // A connection whose route has already failed is not retried.
            if (releasedConnection.routeFailureCount != 0) return null

            if (!Util.sameConnection(releasedConnection.route.address.url, address.url)) return null
            return releasedConnection.route
        }

    }

    /**
     * Records a connection failure so that later attempts can decide whether another route is worth trying.
     */
    fun trackFailure(e: IOException) {
        // Any failure discards the preset route, so the next attempt must pick its route again.
        nextRoute = null
        if (e is StreamResetException && e.errorCode == ErrorCode.REFUSED_STREAM) {
            refusedStreamCount++
        }else if (e is ConnectionShutdownException) {
            connectionShutdownCount++
        }else {
            otherFailureCount++
        }
    }

    /**
     *Returns true if at least one more route can be attempted.
     */
    fun hasRouteToTry(): Boolean {
        // With no recorded failure there is nothing to retry, so this returns false.
        if (refusedStreamCount == 0 && connectionShutdownCount == 0 && otherFailureCount == 0) {
            return false
        }
        if (nextRoute != null) {
            return true
        }

        // Retry the route of the call's current connection if it is still usable.
        findReusableRoute()?.let {
            nextRoute = it
            return true
        }

        // If there are routes left in the current selection, keep trying.
        if (nextSelection != null && nextSelection!!.hasNext()) {
            return true
        }

        // Otherwise ask the routeSelector for a selection we haven't tried yet.
        return routeSelector == null || routeSelector!!.hasNext()
    }

    fun sameHostAndPort(url: HttpUrl): Boolean {
        val routeUrl = address.url
        // The scheme is not compared. Only the port and host must match.
        return url.port == routeUrl.port && url.host == routeUrl.host
    }

    /**
     * Loops until a healthy connection is found or every source of routes is used up.
     */
    @Throws(IOException::class)
    private fun findHealthyConnection(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        pingIntervalMillis: Int,
        connectionRetryEnabled: Boolean,
        doExtensiveHealthChecks: Boolean
    ): RealConnection {
        var candidate: RealConnection
        while (true) {
            candidate = findConnection(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis, connectionRetryEnabled)

            if (candidate.isHealthy(doExtensiveHealthChecks)) {
                return candidate
            }

            // Marking it stops reuse, so the next findConnection releases it and looks elsewhere.
            candidate.noNewExchanges()

            // Make sure there is still a route left to try.
            if (nextRoute != null) {
                continue
            }
            // A selection that does not exist yet counts as routes left, because one can still be
            // made. The same applies to routeSelector below.
            val routesLeft = nextSelection?.hasNext() ?: true
            if (routesLeft) {
                continue
            }
            val routeSelectionsLeft = routeSelector?.hasNext() ?: true
            if (!routeSelectionsLeft) {
                throw IOException("exhausted all routes")
            }
        }
    }

    fun intercept(
        client: HttpClient,
        chain: RealInterceptorChain
    ): Response2 {
        return try {
            // Requests other than GET get extensive health checks before a connection is reused.
            val resultConnection  = findHealthyConnection(
                connectTimeout = chain.getConnectTimeoutMillis(),
                readTimeout = chain.getReadTimeoutMillis(),
                writeTimeout = chain.getWriteTimeoutMillis(),
                pingIntervalMillis = client.pingIntervalMillis,
                connectionRetryEnabled = client.retryOnConnectionFailure,
                doExtensiveHealthChecks = chain.getRequest().method != "GET"
            )
            resultConnection.newCodec(client, chain)
        }catch (e:RouteException){
            // Route failures are counted using their last connect error and rethrown unchanged.
            trackFailure(e.lastConnectException)
            throw e
        }catch (e:IOException){
            // Any other I/O error is counted and then wrapped, so callers only see RouteException.
            trackFailure(e)
            throw RouteException(e)
        }
    }
}
