package com.vivo.game.account

/**
 * Daemon thread that keeps a reference to the [ThreadScope] it was created for.
 */
class WorkerThread(@JvmField val heap: ThreadScope, runnable: Runnable, name: String) : Thread(runnable, name) {
    init {
        // Set in the constructor, before any start, because setDaemon throws once a thread is
        // running.
        isDaemon = true
    }
}
