/*
 * Launches a coroutine that fills a new channel and returns that coroutine to callers as the
 * channel they receive from.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.newCoroutineContext

@ExperimentalCoroutinesApi
fun <E> CoroutineScope.produce(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 0,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    onCompletion: ((Throwable?) -> Unit)? = null,
    block: suspend ProducerScope<E>.() -> Unit
): ReceiveChannel<E> {
    val newContext = newCoroutineContext(context)
    // With the default capacity of 0, each send waits until a receiver takes the element.
    val channel = Channel<E>(capacity)
    // Only lazy start hands the block to ProducerCoroutine; every other start mode builds
    // ChannelCoroutine4 without it.
    val coroutine = if (start.isLazy)
        ProducerCoroutine(newContext, channel, block) else
        ChannelCoroutine4(newContext, channel)
    // The handler is attached before start, so it is in place even if the block completes
    // immediately.
    if (onCompletion != null) coroutine.invokeOnCompletion(handler = onCompletion)
    coroutine.start(start, coroutine, block)
    return coroutine
}
