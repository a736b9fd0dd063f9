/*
 * A cancel callback that removes the given node from its list whenever it is invoked, whatever the
 * cause, null included.
 */
package com.vivo.game.account

internal class RemoveOnCancelHandler(private val job: LockFreeLinkedListNode) : CancelCallback() {
    override fun invoke(cause: Throwable?) {
        job.remove()
    }

    override fun toString(): String = "RemoveOnCancel[$job]"
}
