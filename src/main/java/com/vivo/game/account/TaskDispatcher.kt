package com.vivo.game.account

/**
 * Runs a task on the app's background threads ([TaskExecutor]).
 */
object TaskDispatcher {
    /**
     * Same pool as ThreadPool and WorkExecutor; tasks posted here get no order among themselves.
     */
    @JvmStatic
    fun post(task: Runnable) {
        TaskExecutor.execute(task)
    }
}
