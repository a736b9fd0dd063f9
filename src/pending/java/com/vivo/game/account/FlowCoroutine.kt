/*
 * Channel-backed coroutine that treats children cancelled with ChildCancelledException as handled;
 * any other child failure cancels it.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.internal.ChildCancelledException

class FlowCoroutine<T>(
    context: CoroutineContext,
    channel: Channel<T>
) : ChannelCoroutine<T>(context, channel) {
    override fun childCancelled(cause: Throwable): Boolean =
        if (cause is ChildCancelledException) true else cancelImpl(cause)
}
