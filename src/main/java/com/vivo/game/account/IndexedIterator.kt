@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

/**
 * Creates a wrapper over the original iterator providing the each value's index in the sequence along with the value itself.
 */
public class IndexedIterator<out T>(private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {

    /**
     * Counts the calls to next() starting at 0. After Int.MAX_VALUE it wraps negative and next()
     * throws.
     */
    private var index = 0

    public override fun hasNext(): Boolean = iterator.hasNext()

    public override fun next(): IndexedValue<T> {
        val current = index++
        if (current < 0) throwIndexOverflow()
        return IndexedValue(current, iterator.next())
    }
}
