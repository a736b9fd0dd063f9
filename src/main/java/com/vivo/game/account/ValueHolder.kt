package com.vivo.game.account

/**
 * Contract for a holder that reports an item count and can be emptied.
 */
internal interface ValueHolder {

	val count: Int

	fun clearAll()
}
