/*
 * Wraps an upstream Flow so that collection and replayCache pass straight through to it, while
 * fusion requests go to FlowFusion.fuse with this wrapper as the source.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

internal class FlowAdapter<T>(private val upstream: Flow<T>) : Flow<T>, CancellableMarker<T>, Fusible<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): FusedFlow<T> =
        FlowFusion.fuse(this, context, capacity, onBufferOverflow)

    @InternalApi
    override suspend fun collect(collector: FlowCollector<T>) {
        upstream.collect(collector)
    }

    override val replayCache: List<T>
        get() = upstream.replayCache
}
