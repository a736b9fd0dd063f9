package com.vivo.game.account

/**
 * A [ValueStream] that also exposes its items as a list.
 *
 * @param T The type of items in the list.
 */
interface ListSource<T> : ValueStream<T> {
    /**
     * The list of items provided by this source.
     */
    public val items: List<T>
}
