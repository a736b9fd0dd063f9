/*
 * Runs a select expression through kotlinx's UnbiasedSelectBuilderImpl, which tries ready clauses
 * in random order rather than declaration order. An exception thrown while building is handed to
 * the select instead of escaping directly.
 */
package com.vivo.game.account

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.UnbiasedSelectBuilderImpl

suspend inline fun <R> select(crossinline builder: SelectBuilder<R>.() -> Unit): R =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val result = UnbiasedSelectBuilderImpl<R>(uCont)
        try {
            builder(result)
        } catch (e: Throwable) {
            result.handleBuilderException(e)
        }
        result.initSelectResult()
    }
