/*
 * checkOwnership rethrows an AbortFlowException unless the exception's owner is the given flow,
 * compared by identity. checkIndexOverflow throws ArithmeticException once an index has wrapped
 * negative.
 */
package com.vivo.game.account

import kotlinx.coroutines.flow.internal.AbortFlowException

internal fun AbortFlowException.checkOwnership(owner: FlowValue<*>) {
    if (this.owner !== owner) throw this
}

@PublishedApi
internal fun checkIndexOverflow(index: Int): Int {
    if (index < 0) throw ArithmeticException("Index overflow has happened")
    return index
}
