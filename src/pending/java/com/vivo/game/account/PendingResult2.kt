package com.vivo.game.account

/**
 * Declares a result that is completed later by resuming with a value, request or exception, and
 * that can register cancellation handlers.
 */
public interface PendingResult2<R> {
    public fun getFlow(): Continuation<R>

    public fun resume(idempotent: PrepareOp?): Any?

    public fun resumeWith(request: ResumeRequest): Any?

    public fun resumeWithException(exception: Throwable): Unit

    public val isCompleted: Boolean

    public fun invokeOnCancel(handler: DisposableHandle): Unit

    public val isCancelledState: Boolean
}
