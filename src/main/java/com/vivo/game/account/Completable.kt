/*
 * Describes a cancellable task with a count, a completion state and a suspending wait.
 */
package com.vivo.game.account

interface Completable {
    val count: Int
    val isCompleted: Boolean
    fun cancel()
    suspend fun awaitResult()
}
