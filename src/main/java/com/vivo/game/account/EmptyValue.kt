/*
 * Wraps any value so its text form reads Empty[value].
 */
package com.vivo.game.account

internal class EmptyValue(@JvmField val value: Any) {
    override fun toString(): String = "Empty[$value]"
}
