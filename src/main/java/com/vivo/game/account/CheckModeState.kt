package com.vivo.game.account

/** Whether the recently played row is in delete (check) mode. */
object CheckModeState {
    /**
     * Volatile, so a change from one thread is seen by reads on another.
     */
    @Volatile
    @JvmStatic
    var isCheckMode = false
        private set

    @JvmStatic
    fun setCheckMode(checkMode: Boolean) {
        isCheckMode = checkMode
    }
}
