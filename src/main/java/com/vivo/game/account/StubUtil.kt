/*
 * Offers one static method that does nothing when called.
 */
package com.vivo.game.account

object StubUtil {
    @JvmStatic
    fun runNothing() {
    }
}
