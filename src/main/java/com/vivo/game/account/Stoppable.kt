package com.vivo.game.account

/**
 * A component with start and stop callbacks and a finishing flag.
 */
interface Stoppable {
    /**
     * Called when the component starts.
     */
    fun onStart()

    /**
     * Called when the component stops.
     */
    fun onStop()

    /**
     * Whether the component is finishing.
     */
    fun isFinishing(): Boolean
}
