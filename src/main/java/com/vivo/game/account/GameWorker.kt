/*
 * Runs posted Runnables on one background HandlerThread, started when this object is first used.
 * Each post method returns false for a null Runnable without posting, and otherwise true after
 * handing it to the handler.
 */
package com.vivo.game.account

import android.os.Handler
import android.os.HandlerThread

internal object GameWorker {
    private val workerHandler: Handler = HandlerThread("Game-Center-Worker-Thread").run {
        start()
        Handler(looper)
    }
    fun post(r: Runnable?): Boolean {
        if (r == null) return false
        workerHandler.post(r)
        return true
    }
    fun postAtFrontOfQueue(r: Runnable?): Boolean {
        if (r == null) return false
        workerHandler.postAtFrontOfQueue(r)
        return true
    }
    fun postDelayed(r: Runnable?, delayMillis: Long): Boolean {
        if (r == null) return false
        workerHandler.postDelayed(r, delayMillis)
        return true
    }
}
