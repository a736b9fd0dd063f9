/*
 * Base list node for queued sends. takeNext always reports OFFER_SUCCESS, and undeliveredHandler
 * defaults to null.
 */
package com.vivo.game.account

abstract class AbstractSendElement<E> : LockFreeLinkedListNode(), EventSink<E> {
    abstract fun completeResume(closed: Closed<*>)
    override fun takeNext(): Symbol = OFFER_SUCCESS
    open fun undeliveredHandler(element: E): ((Throwable) -> Unit)? = null
}
