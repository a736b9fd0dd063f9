/*
 * Forwards counting and evict-all calls to a ConnectionPool, building one on TaskRunner.INSTANCE
 * when given only limits.
 */
package com.vivo.game.account

import java.util.concurrent.TimeUnit

class ConnectionPoolWrapper(val pool: ConnectionPool) {
    constructor(maxIdleConnections: Int, keepAliveDuration: Long, timeUnit: TimeUnit)
            : this(ConnectionPool(TaskRunner.INSTANCE, maxIdleConnections, keepAliveDuration, timeUnit))

    /**
     * Passes 5 as maxIdleConnections and 5 minutes as the keep-alive duration.
     */
    constructor() : this(5, 5, TimeUnit.MINUTES)

    fun idleConnectionCount(): Int = pool.idleConnectionCount()

    fun evictAll() {
        pool.evictAll()
    }

    fun connectionCount(): Int = pool.connectionCount()
}
