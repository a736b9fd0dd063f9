package com.vivo.game.account

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A continuation that ignores any result it is resumed with.
 */
internal object NoOpContinuation : Continuation<Any?> {
    /**
     * With an empty context, any result passed here is simply discarded.
     */
    override val context: CoroutineContext = EmptyCoroutineContext
    override fun resumeWith(result: Result<Any?>) {}
}
