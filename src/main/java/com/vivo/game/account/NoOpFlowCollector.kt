/*
 * A collector that accepts every value and discards it.
 */
package com.vivo.game.account

internal object NoOpFlowCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}
