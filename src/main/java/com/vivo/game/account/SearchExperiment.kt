package com.vivo.game.account

/**
 * The search page's experiment switch: on, result rows report as search results (006), off as
 * suggestions (009). Off unless the app turns it on.
 */
object SearchExperiment {
    val flag = Flag()

    class Flag {
        // Volatile, so a switch flipped on any thread is seen by the next read.
        @Volatile
        var isEnabled: Boolean = false
    }
}
