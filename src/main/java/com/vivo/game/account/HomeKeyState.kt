package com.vivo.game.account

/** Whether the home key has been pressed (set by HomeKeyWatcherReceiver). */
class HomeKeyState private constructor() {
    /**
     * Volatile, so the value set here is seen by readers on any thread.
     */
    @Volatile
    var isHomeKeyPressed = false
        private set

    fun setHomeKeyPressed(pressed: Boolean) {
        isHomeKeyPressed = pressed
    }

    companion object {
        @JvmStatic
        val instance = HomeKeyState()
    }
}
