/*
 * Overrides the child-cancellation check: any cause that is not ChildCancelledException is still
 * decided by childCancelled.
 */
package com.vivo.game.account

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.internal.ChildCancelledException

/**
 * Continuation which treats [ChildCancelledException] as a child cancellation.
 */
private class ChildAwareContinuation<T>(context: CoroutineContext, continuation: Continuation<T>)
    : ScopedContinuation<T>(context, continuation) {
    override fun isChildCancellation(cause: Throwable): Boolean
            = cause is ChildCancelledException ||
            childCancelled(cause)
}
