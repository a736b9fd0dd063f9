package com.vivo.game.account

/**
 * Whether the history row of the home page is in edit mode (its check boxes shown); the study
 * home sets it whenever it enters or leaves edit mode.
 */
object HistoryCheckState {
    /**
     * Volatile: a write is visible to every thread without locking.
     */
    @Volatile
    private var showCheck = false

    @JvmStatic
    fun setShowCheck(show: Boolean) {
        showCheck = show
    }
}
