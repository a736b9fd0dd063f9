package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Yields the thread (or thread pool) of the current coroutine dispatcher
 * to other coroutines or threads to run.
 *
 * Throws the job's cancellation exception first if the job of the current coroutine is no longer active.
 */
public suspend fun yield(): Unit = suspendCoroutineUninterceptedOrReturn sc@ { cont ->
    val context = cont.context
    // A cancelled coroutine throws here and does not yield.
    context.checkCancelled()
    val delegate = cont.intercepted() as? DispatchedContinuation<Unit>
        ?: return@sc Unit
    if (delegate.dispatcher.isDispatchNeeded(context)) {
        delegate.dispatchYield(context, Unit)
    } else {
        // YieldContext lets the dispatcher flag itself as unconfined.
        val yieldContext = YieldContext()
        delegate.dispatchYield(context + yieldContext, Unit)
        if (yieldContext.dispatcherWasUnconfined) {
            // If yieldUndispatched reports false, the call completes without suspending.
            return@sc if (delegate.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
        }
    }
    // Stays suspended until the dispatched Unit resumes it.
    COROUTINE_SUSPENDED
}

/**
 * Throws the cancellation exception of the job in this context if that job is no longer active.
 */
public fun CoroutineContext.checkCancelled() {
    val job = this[CancellableContext]
    if (job != null && !job.isActive) {
        throw job.getCancellationException()
    }
}
