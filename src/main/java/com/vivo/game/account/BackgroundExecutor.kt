package com.vivo.game.account

/**
 * Runs a task on the app's background threads ([TaskExecutor]).
 */
object BackgroundExecutor {
    @JvmStatic
    fun execute(task: Runnable) {
        // No handler and no result. Use BackgroundTask when the caller needs the outcome.
        TaskExecutor.execute(task)
    }
}
