package com.vivo.game.account

/** The code of this [Char] as an [Int]. */
@SinceKotlin("1.4")
public inline val Char.code: Int
    get() = charCode(this)

/**
 * Returns the [Char] with this code.
 *
 * @throws IllegalArgumentException if the code is outside `[0; 0xFFFF]`.
 */
@SinceKotlin("1.4")
public inline fun Int.toChar(): Char {
    if (this < Char.MIN_VALUE.code || this > Char.MAX_VALUE.code) {
        throw IllegalArgumentException("Invalid Char code: $this")
    }
    // Safe after the range check: 0 to 0xFFFF fits Char, e.g. 65 becomes 'A'.
    return this.toShort().toChar()
}

public fun charCode(c: Char): Int = c.toInt()
