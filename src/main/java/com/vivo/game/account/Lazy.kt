/*
 * A read-only holder that offers value plus isInitialized, so callers can check its state without
 * reading value.
 */
package com.vivo.game.account

interface Lazy<T> {
  val value: T
  fun isInitialized(): Boolean
}
