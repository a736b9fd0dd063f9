package com.vivo.game.account

/**
 * Lets a Q take part in a select, mapped to R by selector.
 */
interface Collector<Q> {
    fun <R> collect(
        receiver: SelectInstance<R>,
        selector: suspend (Q) -> R
    )
}
