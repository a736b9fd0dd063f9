/*
 * Collects floats into a preallocated array, one per add, for later copying.
 */
package com.vivo.game.account

internal class FloatList(initialCapacity: Int) :
    PrimitiveArrayList<FloatArray>(initialCapacity) {
    private val values = FloatArray(initialCapacity)

    override fun FloatArray.getSize(): Int = this.size

    fun toArray(): FloatArray {
        // The result array holds size() elements.
        return toArray(values, FloatArray(size()))
    }

    fun add(element: Float) {
        values[position++] = element
    }
}
