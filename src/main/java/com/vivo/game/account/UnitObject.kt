package com.vivo.game.account

/**
 * Single-value type that does not have any meaning.
 */
@Suppress("unused")
object UnitObject {
    /**
     * Prints the same text as Kotlin's Unit.
     */
    override fun toString(): String = "kotlin.Unit"
}
