/*
 * Runs a coroutine that is also a channel. Channel operations go to the delegate, while the
 * coroutine's lifecycle closes or cancels that delegate. Normal completion closes the delegate,
 * and cancellation closes it with the cause. Both cancel overloads route through cancelInternal,
 * which cancels the channel before the job. The producer scope's channel is this object itself, so
 * sends made through the scope still go to the delegate.
 */
package com.vivo.game.account

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.JobCancellationException
import kotlinx.coroutines.JobSupport

/**
 * An [AbstractCoroutine] that wraps a [delegate] [Channel].
 *
 * The wrapping coroutine transparently delegates to the underlying [delegate] channel.
 */
internal open class ChannelCoroutine2<E> (
        parentContext: CoroutineContext,
        val delegate: Channel<E>,
        initParentJob: Boolean
) : AbstractCoroutine<UnitObject>(parentContext, initParentJob), ProducerScope<E>, Channel<E> by delegate {
    /**
     * The coroutine's state is used here rather than the delegate's, because both supertypes
     * declare isActive.
     */
    override val isActive: Boolean get() = super<AbstractCoroutine>.isActive

    override val channel: SendChannel<E> get() = this

    override fun onCompletion(d: UnitObject) {
        delegate.close()
    }

    override fun onCancellation(e: Throwable, isCompleting: Boolean) {
        // If the channel was already closed the cause cannot be delivered there, so unless the job
        // is completing it is reported as a coroutine exception.
        if (!delegate.close(e) && !isCompleting) {
            handleCoroutineException(context, e)
        }
    }

    override fun close(e: Throwable?): Boolean {
        val cause = delegate.close(e)
        start() // properly start coroutine if it was not started yet
        return cause
    }

    override fun cancelInternal(e: Throwable) {
        val cause = JobSupport.O000000o(this, e, null, 1, null)
        delegate.cancel(cause) // cancel the channel
        cancelCoroutine(cause) // cancel the job
    }

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    final override fun cancel(e: Throwable?): Boolean {
        // A null cause is replaced by a new JobCancellationException tied to this job; the result
        // is always true.
        cancelInternal(e ?: JobCancellationException(JobSupport.O000000o(this), null, this))
        return true
    }

    final override fun cancel(e: CancellationException?) {
        cancelInternal(e ?: JobCancellationException(JobSupport.O000000o(this), null, this))
    }

    override suspend fun send(element: E) {
        return delegate.send(element)
    }

    override fun invokeOnClose(handler: TestBody<Throwable?, UnitObject?>) {
        delegate.invokeOnClose(handler)
    }
}
