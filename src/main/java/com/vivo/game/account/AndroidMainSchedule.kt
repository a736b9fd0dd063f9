/*
 * Moves work onto the Android main thread through one shared instance: execute posts a Runnable to
 * a main-looper Handler, and the executor property gives TaskRunner a pool whose submit wraps the
 * Callable in a FutureTask, posts it to the same Handler and returns the future to the caller.
 */
package com.vivo.game.account

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadPoolExecutor

class AndroidMainSchedule : TaskRunner(), Executor {

    companion object {
        private val mainScheduleHelper = MainScheduleHelper()
        private val mainHandler = Handler(Looper.getMainLooper())

        val instance = AndroidMainSchedule()
    }

    override val executor: ThreadPoolExecutor?
        get() = mainScheduleHelper

    override fun execute(command: Runnable) {
        mainHandler.post(command)
    }

    // Reports itself as running, but submitted tasks are posted to the main thread
    private class MainScheduleHelper : ScheduledThreadPoolExecutor(0) {
        init {
            shutdownNow()
        }

        override fun isShutdown() = false

        override fun <T : Any?> submit(callable: Callable<T>): Future<T> {
            val futureTask = FutureTask(callable)
            val runnable = FutureTaskRunnable(futureTask)
            mainHandler.post(runnable)
            return futureTask
        }
    }

    class FutureTaskRunnable(private val task: FutureTask<*>) : Runnable {
        override fun run() {
            try {
                // Exceptions from the callable are stored in the FutureTask and rethrown by get(),
                // so this catch only logs what escapes run itself.
                task.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
