/*
 * Keeps each bound Source's context in a set guarded by its own lock. A host bound twice is kept
 * once, and a single unbind removes it.
 */
package com.vivo.game.account

import android.content.Context

/** The hosts bound through LifecycleHelper.bind, until they are unbound. */
class HostRegistry private constructor() {
    private val hosts = HashSet<Context>()

    fun bind(source: Source) {
        synchronized(hosts) { hosts.add(source.getContext()) }
    }

    fun unbind(source: Source) {
        synchronized(hosts) { hosts.remove(source.getContext()) }
    }

    companion object {
        private val INSTANCE = HostRegistry()

        @JvmStatic
        fun getInstance(): HostRegistry = INSTANCE
    }
}
