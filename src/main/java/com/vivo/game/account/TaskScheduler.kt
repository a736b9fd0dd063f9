package com.vivo.game.account

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread after a delay in milliseconds.
 */
object TaskScheduler {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        // The task runs on the main thread. The delay runs on the uptime clock, so time in deep
        // sleep doesn't count.
        mainHandler.postDelayed(task, delayMillis)
    }
}
