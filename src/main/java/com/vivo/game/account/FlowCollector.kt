/*
 * Declares a receiver of values with one suspending emit that each value is pushed through.
 */
package com.vivo.game.account

public interface FlowCollector<T> {
     suspend fun emit(value:T)
}
