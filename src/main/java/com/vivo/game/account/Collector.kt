/*
 * Declares a contract for registering a select receiver with a suspending selector that maps a Q
 * value to R.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.vivo.game.account

import kotlinx.coroutines.selects.SelectInstance

interface Collector<Q> {
    fun <R> collect(
        receiver: SelectInstance<R>,
        selector: suspend (Q) -> R
    )
}
