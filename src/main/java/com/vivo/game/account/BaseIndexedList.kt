package com.vivo.game.account

import java.util.AbstractList

/**
 * A [MutableList] whose [size] comes from [getCount] and whose [removeAt] is done by [elementAt].
 */
@SinceKotlin("1.1")
abstract class BaseIndexedList<E>() : AbstractList<E>(), MutableList<E> {
    abstract fun getCount(): Int

    /**
     * Removes and returns the element at [index].
     */
    abstract fun elementAt(index: Int): E

    final override val size:Int
        get(){
            return getCount()
        }

    /**
     * Removal is left wholly to elementAt, so implementations must remove there, not just read;
     * size calls getCount on every access.
     */
    final override fun removeAt(index: Int): E = elementAt(index)

    abstract override fun add(index: Int, element: E)

    abstract override fun set(index: Int, element: E): E
}
