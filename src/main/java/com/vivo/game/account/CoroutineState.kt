/*
 * Holds the string names used for the created, suspended and running states.
 */
package com.vivo.game.account

/**
 * Names of coroutine states.
 */
internal object CoroutineState {
    const val STATE_CREATED = "CREATED"
    const val STATE_SUSPENDED = "SUSPENDED"
    const val STATE_RUNNING = "RUNNING"
}
