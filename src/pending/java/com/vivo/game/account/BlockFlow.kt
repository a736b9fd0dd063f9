package com.vivo.game.account

import kotlinx.coroutines.flow.AbstractFlow

internal class BlockFlow<T>(private val block: suspend FlowCollector<T>.() -> Unit) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: FlowCollector<T>) = collector.block()
}
