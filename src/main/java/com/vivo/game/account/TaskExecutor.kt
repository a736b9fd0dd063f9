package com.vivo.game.account

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's pool of background threads: storage writes, reloads and other work that must stay off
 * the main thread. The other executors of the app hand their work to it.
 */
object TaskExecutor {
    /**
     * Numbers threads from 1. It is atomic because the factory can run on several threads at once.
     */
    private val count = AtomicInteger()
    /**
     * A cached pool starts a new thread when none is idle and drops threads that stay idle for a
     * minute. Daemon threads never keep the process's JVM from exiting.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "casual-task-" + count.incrementAndGet()).apply { isDaemon = true }
    }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
