@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.internal.ChannelFlow

/**
 * A [ChannelFlow] that produces its values by running [block] in the producer scope it is collected into.
 */
open class BlockFlow<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    /**
     * Runs block once for each collection, each time in the scope given for that collection.
     */
    override suspend fun collectTo(scope: ProducerScope<T>) {
        // Collection ends when block returns.
        block(scope)
    }

    /**
     * Keeps the same block, so operators that change context, capacity or overflow get an equal
     * producer.
     */
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> =
        BlockFlow(block, context, capacity, onBufferOverflow)

    /**
     * Lists the block, then ChannelFlow's context, capacity and overflow settings.
     */
    override fun toString(): String = "block[$block] -> ${super.toString()}"

    /**
     * The plain form: runs [block] straight on the collector, with no channel between.
     */
    internal class Safe<T>(private val block: suspend kotlinx.coroutines.flow.FlowCollector<T>.() -> Unit) : AbstractFlow<T>() {
        /**
         * Runs block in the collector's own coroutine; AbstractFlow checks that every emit keeps
         * that context.
         */
        override suspend fun collectSafely(collector: kotlinx.coroutines.flow.FlowCollector<T>) = collector.block()
    }
}
