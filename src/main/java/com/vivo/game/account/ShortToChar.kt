/*
 * Converts a Short to a Char by first widening it to Int.
 */
package com.vivo.game.account

@SinceKotlin("1.4")
fun Short.toChar(): Char = this.toInt().toChar()
