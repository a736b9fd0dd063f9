/*
 * A producer coroutine whose body is prepared but not run until the channel is first used. Each
 * send, offer, send-select and close calls start() before or after acting, and startProducer
 * launches the prepared continuation. The coroutine is its own send clause, so selects also
 * trigger the start.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

class LazyChannelCoroutine<E>(
    parentContext: CoroutineContext, channel: BufferedChannel<E>, block: suspend ChannelScope<E>.() -> Unit) : ChannelBackedCoroutine<E>(parentContext, channel, false),
    SelectChannel<E, SendChannel<E>> {
    /**
     * This is both receiver and completion, and creation is unintercepted, so nothing runs until
     * startProducer.
     */
    private val continuation = block.createCoroutineUnintercepted(this, this)

    /**
     * Bridge to send-select expressions.
     */
    override val sendClause: SelectChannel<E, SendChannel<E>> get() = this

    override suspend fun send(element: E) {
        start() // just-in-time start
        super.send(element)
    }

    override fun offer(element: E): Boolean {
        start() // just-in-time start
        return super.offer(element)
    }

    override fun <R> selectSend(select: PendingResult2<R>, element: E, block: suspend (SendChannel<E>) -> R) {
        start() // just-in-time start
        super.sendClause.selectSend(select, element, block)
    }

    /**
     * The channel is closed before start(), so a producer started here already finds it closed;
     * close's result is returned unchanged.
     */
    override fun close(cause: Throwable?): Boolean {
        val result = super.close(cause)
        start() // just-in-time start
        return result
    }

    override fun startProducer() {
        continuation.startCoroutineCancellable(this)
    }
}
