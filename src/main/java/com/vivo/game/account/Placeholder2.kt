/*
 * Exposes this class's JVM assertion status and an empty static method.
 */
package com.vivo.game.account

object Placeholder2 {
    @JvmField
    internal val ASSERTIONS_ENABLED = Placeholder2::class.java.desiredAssertionStatus()

    // Intentionally empty.
    @JvmStatic
    fun noOp() {
    }
}
