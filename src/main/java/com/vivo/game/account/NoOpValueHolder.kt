/*
 * Stateless ValueHolder whose count stays zero and whose clearAll does nothing.
 */
package com.vivo.game.account

object NoOpValueHolder : ValueHolder {
    const val DEFAULT_VALUE = 0

    override val count: Int = DEFAULT_VALUE

    override fun clearAll() {

    }
}
