/*
 * Runs the block while holding the lock's monitor and returns its result.
 */
package com.vivo.game.account

inline fun <T> synchronizedCall(lock : Any, block : () -> T) : T {
    synchronized(lock) {
        return block()
    }
}
