package com.vivo.game.account

import android.os.Handler
import android.os.Looper

/**
 * Runs one task on the app's background threads and then hands the result to a callback on the
 * main thread: resultOk is false when the task threw.
 */
class BackgroundTask {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var finished = false
    private var resultOk = false
    private var callback: ResultCallback<Void?>? = null

    fun run(task: Runnable): BackgroundTask {
        TaskExecutor.execute {
            var ok = false
            try {
                task.run()
                ok = true
            } finally {
                // This is posted from finally, so the callback also hears of a task that threw,
                // with result false. The exception itself is not caught here.
                val result = ok
                mainHandler.post {
                    finished = true
                    resultOk = result
                    callback?.onResult(result, null)
                }
            }
        }
        return this
    }

    /** Called on the main thread; a callback set after the task ended gets the result at once. */
    fun then(callback: ResultCallback<Void?>): BackgroundTask {
        this.callback = callback
        // A callback set before the post runs gets the result from the post instead.
        if (finished) {
            callback.onResult(resultOk, null)
        }
        return this
    }
}
