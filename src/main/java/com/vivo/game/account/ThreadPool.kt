package com.vivo.game.account

/**
 * Runs a task on the app's background threads ([TaskExecutor]); reached as ThreadPool.execute or
 * ThreadPool.instance.execute.
 */
object ThreadPool {
    /**
     * instance returns the object itself, so both call forms reach the same pool.
     */
    @JvmStatic
    val instance: ThreadPool
        get() = this

    @JvmStatic
    fun execute(task: Runnable) {
        TaskExecutor.execute(task)
    }
}
