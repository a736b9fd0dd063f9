/*
 * Holds state constants, named marker symbols and a helper that unwraps a NodeWrapper to its node
 * or casts the value, throwing for other types.
 */
package com.vivo.game.account

internal const val STATE_NONE = 0

internal const val STATE_ONE = 1

internal const val STATE_TWO = 2

internal val CONDITION_FALSE: Any = NamedSymbol("CONDITION_FALSE")

internal val LIST_EMPTY: Any = NamedSymbol("LIST_EMPTY")

internal fun Any.asLockFreeNode(): LockFreeLinkedListNode = (this as? NodeWrapper)?.node ?: (this as LockFreeLinkedListNode)
