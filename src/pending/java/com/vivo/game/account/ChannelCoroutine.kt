/*
 * Channel-backed coroutine that passes uncaught exceptions to CoroutineExceptions.handle with its
 * context and cancels its channel when it is cancelled.
 */
package com.vivo.game.account

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

// channel 包装类
open class ChannelCoroutine<E>(
    context: CoroutineContext,
    channel: ChannelOwner<E>,
    active: Boolean
) : ChannelCoroutineBase<E>(context, channel, active), ChannelCoroutineApi<E> {

    override fun handleException(e: Throwable): Boolean {
        CoroutineExceptions.handle(context, e)
        return true
    }

    override fun onCancelled(cause: Throwable?) {
        // Passes a CancellationException cause on as it is and wraps any other cause in one named
        // after this coroutine; a null cause stays null.
        cancelHandle().cancel(
            cause?.let {
                (it as? CancellationException)
                    ?: CancellationFactory.create(
                        DebugNames.nameOf(this) + " was cancelled",
                        it
                    )
            }
        )
    }
}
