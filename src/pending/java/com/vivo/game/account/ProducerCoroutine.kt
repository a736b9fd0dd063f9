/*
 * Lazily started producer. It is created with active false and its block is pre-built as an
 * unintercepted coroutine, so it runs nothing until start is called. getChannel calls start after
 * fetching the receive side, and onStart then runs the block cancellably.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class ProducerCoroutine<E> internal constructor(
    parentContext: CoroutineContext, channel: Channel<E>,
    // lambda: 包含实际协程逻辑
    block: suspend ProducerScope<E>.() -> Unit
) : ChannelCoroutine<E>(parentContext, channel, active = false) {

    // 持有该协程的Continuation
    private val continuation = block.createCoroutineUnintercepted(this, this)

    // 先从内部通道取得接收端，再启动协程
    override fun getChannel(): ReceiveChannel<E> = innerChannel.getChannel().also { start() }

    override fun onStart() {
        // 启动协程
        continuation.startCoroutineCancellable(this)
    }
}
