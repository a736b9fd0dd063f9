/*
 * Defines sentinel markers and a shared SequenceCounter for select builders, a helper that
 * registers a timeout clause from a Double, and selectWith, which fills a builder and returns its
 * result through suspendCoroutineUninterceptedOrReturn.
 */
package com.vivo.game.account

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal val NOT_SELECTED: Any = Empty("NOT_SELECTED")

internal val ALREADY_SELECTED: Any = Empty("ALREADY_SELECTED")

internal val UNDECIDED: Any = Empty("UNDECIDED")

internal val RESUMED: Any = Empty("RESUMED")

internal val DEFAULT_INSTANCE = SequenceCounter()

fun <R> selectAfterDelay(builder: SelectBuilder<R>, timeout: Double, block: suspend () -> R) {
    builder.onTimeout(timeout.toDelay(), block)
}

suspend inline fun <R> selectWith(crossinline block: (SelectBuilder<R>) -> Unit): R =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        val builder = SelectBuilderImpl(uCont)
        try {
            block(builder)
        } catch (e: Throwable) {
            // Exceptions thrown while registering clauses are passed to the builder instead of
            // escaping, so builder.result is still returned.
            builder.handleException(e)
        }
        builder.result
    }
