/*
 * A coroutine that is also a Channel, forwarding the channel operations, select clauses and state
 * queries shown here to the delegate. Cancellation entry points build a JobCancellationException
 * when they have no cause and route it to O00000oo. That method maps the cause through O000000o
 * and passes the result to delegate.O000000o, then to O00000oO.
 */
package com.vivo.game.account

import java.util.concurrent.CancellationException
import kotlin.DeprecationLevel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.JobCancellationException
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.channels.ChannelIterator

internal open class ChannelCoroutine3<E>(
        context: CoroutineContext,
        val delegate: Channel<E>,
        active: Boolean
) : AbstractCoroutine<Unit>(context, active), Channel<E> {
    // Channel operations are forwarded to the delegate

    public override suspend fun send(element: E): Unit = delegate.send(element)
    public override suspend fun receive(): E = delegate.receive()


    public override fun close(cause: Throwable?): Boolean = delegate.close(cause)

    @Deprecated(
            message = "Deprecated in favor of receiveOrClosed and receiveOrNull extension",
            replaceWith = ReplaceWith("receiveOrNull", "kotlinx.coroutines.channels.receiveOrNull")
    )
    @LowPriorityInOverloadResolution
    @ObsoleteCoroutinesApi
    public override suspend fun receiveOrNull(): E? = delegate.receiveOrNull()


    @ExperimentalCoroutinesApi
    public override fun invokeOnClose(handler: ((Throwable?) -> Unit)) =
            delegate.invokeOnClose(handler)


    @InternalCoroutinesApi
    public override suspend fun receiveOrClosed(): ValueOrClosed<E> = delegate.receiveOrClosed()

    final override fun O000000o(cause: CancellationException?) {
        // Skips when already cancelled, so a repeated call does not rerun the path. A null cause
        // is replaced by a new JobCancellationException tied to this job.
        if (!isCancelled) O00000oo(cause ?: JobCancellationException(JobSupport.O000000o(this), null, this))
    }

    override fun O00000oo(cause: Throwable) {
        // The mapped exception reaches the delegate before O00000oO runs.
        val exception = O000000o(cause)
        delegate.O000000o(exception)
        O00000oO(exception)
    }

    /**
     * Unlike O000000o(CancellationException?), this has no isCancelled check and always builds a
     * fresh exception.
     */
    override fun cancel() {
        O00000oo(JobCancellationException(JobSupport.O000000o(this), null, this))
    }

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    final override fun O000000o(cause: Throwable?): Boolean {
        O00000oo(JobCancellationException(JobSupport.O000000o(this), null, this))
        // Always returns true: the given cause is ignored, and a new exception is used instead.
        return true
    }

    public override val isClosedForSend: Boolean get() = delegate.isClosedForSend

    public override val isClosedForReceive: Boolean get() = delegate.isClosedForReceive

    public override val isFull: Boolean get() = delegate.isFull

    public override val onSend: SelectClause2<E, SendChannel<E>> get() = delegate.onSend

    public override val onReceive: SelectClause1<E> get() = delegate.onReceive

    public override val onReceiveOrNull: SelectClause1<E?> get() = delegate.onReceiveOrNull

    public override val onReceiveOrClosed: SelectClause1<ValueOrClosed<E>> get() = delegate.onReceiveOrClosed

    public override fun offer(element: E): Boolean = delegate.offer(element)

    public override val isEmpty: Boolean get() = delegate.isEmpty

    public override fun poll(): E? = delegate.poll()

    public override fun iterator(): ChannelIterator<E> = delegate.iterator()

    fun asChannel(): Channel<E> = this

}
