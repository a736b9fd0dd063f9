/*
 * Walks an IntArray in order as an IntIterator and throws NoSuchElementException once the end is
 * passed.
 */
package com.vivo.game.account

internal class IntArrayIterator(private val array: IntArray) : IntIterator() {
    private var index = 0
    public override fun hasNext(): Boolean {
        return index < array.size
    }

    public override fun nextInt(): Int {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so the index stays at the array size after a failed read.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
