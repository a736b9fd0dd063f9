package com.vivo.game.account

/**
 * A source of elements together with a function that gives the key of each element.
 */
@SinceKotlin("1.1")
interface Grouping<T, out K> {
    /**
     * Returns an iterator of source elements.
     */
    fun sourceIterator(): Iterator<T>

    /**
     * Function returns keys for the element.
     */
    fun keyOf(element: T): K
}
