/*
 * An iterator of UShort values whose next calls nextShortValue.
 */
package com.vivo.game.account

@SinceKotlin("1.3")
@ExperimentalUnsignedTypes
abstract class ShortIterator : Iterator<UShort> {

    abstract fun nextShortValue(): UShort

    override final fun next() = nextShortValue()

}
