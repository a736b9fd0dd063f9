package com.vivo.game.account

import android.os.SystemClock

/**
 * Drops a click that comes within [MIN_INTERVAL_MS] of the last one that passed.
 */
object ClickGuard {

    private const val MIN_INTERVAL_MS = 500L

    private var lastClickTime = 0L

    val isFastClick: Boolean
        get() {
            val now = SystemClock.elapsedRealtime()
            if (lastClickTime != 0L && now - lastClickTime < MIN_INTERVAL_MS) {
                return true
            }
            // Only a passing click moves the window, so taps every 300 ms pass one in two: 0
            // passes, 300 is dropped, 600 passes.
            lastClickTime = now
            return false
        }
}
