/*
 * Pairs a value with a suspended sender's continuation, so a matching receive can take the value
 * and resume the sender, or fail it once the channel is closed.
 */
package com.vivo.game.account

import kotlin.coroutines.resumeWithException

internal open class ReceiveElement<E>(
    @JvmField val element: E,
    @JvmField val continuation: CancellableContinuation<Unit>
) : ReceiveOperation() {
    override fun resumeReceiveClosed(closed: Closed<*>) = continuation.resumeWithException(closed.closedCause)

    override fun tryResumeReceive(otherOp: PrepareOp?): Empty? {
        // When tryResume yields null, this returns null and the prepare step is left unfinished.
        val token = continuation.tryResume(Unit, otherOp?.affected) ?: return null
        assert { token === RESUME_TOKEN }
        // The prepare step is finished only after the continuation accepted the resume.
        otherOp?.finishPrepare()
        return RESUME_TOKEN
    }

    override fun completeResumeReceive() = continuation.completeResume(RESUME_TOKEN)
    override fun resumeValue(): E = element

    override fun toString(): String = "${this::class.java.simpleName}@${Integer.toHexString(hashCode())}(${resumeValue()})"
}
