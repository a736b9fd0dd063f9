/*
 * Dispatcher that never dispatches: isDispatchNeeded returns false, so resumed coroutines continue
 * on the calling thread.
 */
package com.vivo.game.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * 不做分派；dispatch只在yield时被调用，仅标记YieldContext
 */
internal object UnconfinedDispatcher : CoroutineDispatcher() {

    /**
     * Only yield reaches here, carrying a YieldContext. The runnable is not run; the flag just
     * tells yield the dispatcher was unconfined. Any other caller gets
     * UnsupportedOperationException.
     */
    override fun dispatch(context: CoroutineContext, runnable: Runnable) {
        val yieldContext = context[YieldContext] ?: throw UnsupportedOperationException(
            "Dispatchers.Unconfined.dispatch function can only be used by the yield function. " +
                    "If you wrap Unconfined dispatcher in your code, make sure you properly delegate " +
                    "isDispatchNeeded and dispatch calls."
        )
        yieldContext.dispatcherWasUnconfined = true
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = false

    override fun toString(): String = "Dispatchers.Unconfined"
}
