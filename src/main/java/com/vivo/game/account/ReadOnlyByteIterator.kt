package com.vivo.game.account

/**
 * An iterator over a sequence of values of type `Byte` that doesn't support removing of elements.
 */
public abstract class ReadOnlyByteIterator : Iterator<Byte> {
    /**
     * Final so that boxed iteration always goes through nextByte.
     */
    override final fun next(): Byte = nextByte()

    /** Returns the next element in the iteration as a [Byte] value. */
    public abstract fun nextByte(): Byte

}
