/*
 * A flow that callers emit into, either by suspending emit or by non-suspending tryEmit, and that
 * exposes subscriptionCount as a ValueHolder4.
 */
package com.vivo.game.account

interface MutableFlowEmitter<T>: ListSource<T>, FlowValue<T> {
    val subscriptionCount: ValueHolder4<Int>

    fun tryEmit(value: T): Boolean

    @ExperimentalApi
    fun reset()

    override suspend fun emit(value: T)
}
