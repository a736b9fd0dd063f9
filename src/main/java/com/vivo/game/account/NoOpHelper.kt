/*
 * Offers a static, Java-callable method that does nothing.
 */
package com.vivo.game.account

object NoOpHelper {
  @JvmStatic
  fun noOp() {
    // Intentionally empty.
  }
}
