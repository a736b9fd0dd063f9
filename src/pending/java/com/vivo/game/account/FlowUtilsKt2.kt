/*
 * Helps run flow collectors and suspend blocks under a given coroutine context. It wraps
 * collectors so emissions use that context, views any flow as a ChannelFlow, and starts a block
 * with the context's thread-context elements installed.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.UndispatchedContextCollector
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.internal.updateThreadContext

internal fun <T> FlowCollector<T>.collectorWithContext(context: CoroutineContext): FlowCollector<T>
{
    return withContextCollector(context);
}

internal fun <T> FlowCollector<T>.withContextCollector(context: CoroutineContext): FlowCollector<T>
{
    // SafeCollector and NopCollector are returned unwrapped; every other collector gets an
    // UndispatchedContextCollector bound to context.
    return if (this !is SafeCollector && this !is NopCollector) UndispatchedContextCollector(this, context) else this;
}


internal fun <T> Flow<T>.asChannelFlow(): kotlinx.coroutines.flow.internal.ChannelFlow<T>
{
    // An existing ChannelFlow is returned as is; any other flow is wrapped in a
    // ChannelFlowOperator.
    return this as? ChannelFlow<T> ?: ChannelFlowOperator(this);
}

// Starts the block directly in the caller's frame with the given context installed for its synchronous part.
internal suspend fun <T,V> runWithThreadContext(context: CoroutineContext, variable:V,oldValue: Any = threadContextElements(context),block:suspend (V)-> T):T
{
    return suspendCoroutineUninterceptedOrReturn { continuation ->
        val oldState=updateThreadContext(context, oldValue);
        try {
            block.startCoroutineUninterceptedOrReturn(variable, StackFrameContinuation(continuation, context));
        } finally {
            restoreThreadContext(context, oldState);
        }
    }
}
