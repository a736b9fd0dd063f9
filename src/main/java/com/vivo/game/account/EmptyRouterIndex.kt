/*
 * Route table with no routes, where every lookup logs an error and returns null, so callers must
 * handle a missing Activity class.
 */
package com.vivo.game.account

import android.app.Activity
import com.vivo.ic.VLog

/**
 * 空实现
 */
class EmptyRouterIndex : RouteTable {

    override val routes: Map<String, Class<out Activity>> = emptyMap()

    override fun get(key: String): Class<out Activity>? {
        VLog.e(TAG, "Router has not been initialized")
        return null
    }

    companion object {
        const val TAG = "EmptyRouterIndexImpl"
    }
}
