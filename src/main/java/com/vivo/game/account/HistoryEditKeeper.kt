package com.vivo.game.account

/**
 * Asks the study home to keep the history edit mode over its next resume; the home clears the
 * request after every resume.
 */
object HistoryEditKeeper {
    /**
     * Volatile, so a request set on any thread reaches the home's resume.
     */
    @Volatile
    private var keepEditMode = false

    @JvmStatic
    fun isKeepEditMode(): Boolean = keepEditMode

    @JvmStatic
    fun setKeepEditMode(keep: Boolean) {
        keepEditMode = keep
    }
}
