/*
 * Flags a call that comes within 500 ms of the previous one. Every call, whether a repeat or not,
 * resets the single shared timestamp.
 */
package com.vivo.game.account

object RapidRepeatGuard {

    private var lastTime = 0L
    private const val THRESHOLD_MS = 500L

    fun isRapidRepeat(): Boolean {
        val currentTime = System.currentTimeMillis()
        val isRepeat = currentTime - lastTime <= THRESHOLD_MS
        lastTime = currentTime
        return isRepeat
    }

}
