/*
 * Collector whose emit discards every value and returns at once.
 */
package com.vivo.game.account

/**
 * 空收集器，不做任何处理
 */
object EmptyFlowCollector : Flow {

    override suspend fun emit(value: FlowValue<*>) = Unit
}
