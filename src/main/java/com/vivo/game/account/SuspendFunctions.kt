package com.vivo.game.account

import kotlin.coroutines.Continuation

/**
 * Casts this suspending function to the [Function1] form it is compiled to, taking the
 * [Continuation] as its only argument. No check is made.
 */
@SinceKotlin("1.2")
@Suppress("UNCHECKED_CAST")
fun <R> (suspend () -> R).asSuspendFunction(): (Continuation<R>) -> Any? =
    this as (Continuation<R>) -> Any?
