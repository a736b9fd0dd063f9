/*
 * A scoped coroutine that shares the caller's context. Running it as a Runnable cancels it with a
 * timeout exception, and its debug name includes timeMillis.
 */
package com.vivo.game.account

import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.Continuation

class TimeoutCoroutine<U, in T : U>(
    @JvmField
    val timeMillis: Long,
    uCont: Continuation<U>
) : ScopedCoroutine<T>(uCont.context, uCont), Runnable {
    override fun run() { cancelCoroutine(TimeoutCancellationException(timeMillis, this)) }
    override fun nameString(): String = "${super.nameString()}(timeMillis=$timeMillis)"
}
