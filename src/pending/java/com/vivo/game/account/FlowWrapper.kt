/*
 * Delegates every SharedSource member to the wrapped source and adds fusion by handing the
 * context, capacity and overflow policy to FlowFuser.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

class FlowWrapper<T>(source: SharedSource<T>) : SharedSource<T> by source, FusibleFlow<T>, ValueHolder<T> {

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return FlowFuser.fuse(this, context, capacity, onBufferOverflow)
    }
}
