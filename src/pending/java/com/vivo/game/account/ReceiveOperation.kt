/*
 * Abstract list node for a pending receive. Subclasses define how it resumes on a value or on
 * close, and cancellation does nothing by default.
 */
package com.vivo.game.account

public abstract class ReceiveOperation : LockFreeLinkedListNode() {
    abstract fun resumeReceiveClosed(closed: Closed<*>)
    abstract fun tryResumeReceive(prepareOp: LockFreeLinkedListNode.PrepareOp?): Empty?
    abstract fun resumeValue(): Any?
    abstract fun completeResumeReceive()
    open fun onCancelled() {}
}
