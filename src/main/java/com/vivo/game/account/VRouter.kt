/*
 * Maps a path string to an Activity class by searching route tables registered through a Builder.
 * Builder collects the tables, and build hands them to init, which accepts them only once. After
 * the first call, init logs and ignores later calls, even if the first build had no tables.
 * Lookups search the registered tables and fall back to a built-in empty table only while none are
 * registered.
 */
package com.vivo.game.account

import android.app.Activity
import com.vivo.ic.VLog

object VRouter {
    const val TAG = "VRouter"
    private val routerIndexList: MutableList<RouteTable> = ArrayList<RouteTable>()
    private var isInitialized = false
    private fun init(indexList: List<RouteTable>) {
        if (isInitialized) {
            VLog.e(TAG, "can not init more then once")
            return
        }
        // Tables that are already present also block a new init, even if the flag is not set.
        if (!routerIndexList.isEmpty()) return
        routerIndexList.addAll(indexList)
        isInitialized = true
    }

    fun builder(): Builder {
        return Builder()
    }

    operator fun get(path: String): Class<out Activity?>? {
        // Before any tables are registered, or after a build with none, lookups go to the fallback
        // table and nothing is logged.
        if (routerIndexList.isEmpty()) return emptyRouterIndex.get(path)
        // Tables are searched in the order they were added, and the first non-null match wins.
        for (routerIndex in routerIndexList) {
            val ret = routerIndex.get(path)
            if (ret != null) return ret
        }
        VLog.e(TAG, "target activity with path: $path can not found")
        return null
    }

    internal val defaultRouterImpl: RouterImpl = RouterImpl()

    class Builder {
        private val routerIndexes: MutableList<RouteTable> = ArrayList<RouteTable>()
        fun addIndex(index: RouteTable): Builder {
            routerIndexes.add(index)
            return this
        }

        fun build() {
            init(routerIndexes)
        }
    }

    private val emptyRouterIndex: RouteTable = EmptyRouterIndex()
}
