@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

import kotlinx.coroutines.internal.callUndeliveredElement

/**
 * Represents a send operation that may not be delivered.
 *
 * This class extends [SendElement] with a callback for the element when it is removed
 * without being delivered.
 *
 * @param E The type of the element being sent.
 */
internal class UndeliveredSend<E>(
    element: E,
    cont: CancellableContinuation<Unit>,
    @JvmField val onUndeliveredElement: (element: E) -> Unit,
) : SendElement<E>(element, cont) {
    /**
     * Removes this send and, if that succeeded, reports the element as undelivered.
     */
    override fun remove(): Boolean {
        // A failed removal reports nothing, so the element is reported only by the call that
        // actually removed this send.
        if (!super.remove()) return false
        callUndeliveredElement()
        return true
    }

    /**
     * Passes the element and the continuation's context to [onUndeliveredElement].
     */
    override fun callUndeliveredElement() {
        onUndeliveredElement.callUndeliveredElement(element, continuation.context)
    }
}
