package com.vivo.game.account

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Runs the block with the thread context of [completion] in the current thread until the first
 * suspension point, then resumes [completion] with its result unless it suspended.
 */
internal fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    startDirect(completion) { actualCompletion ->
        val context = completion.context
        // Install the completion's thread context before starting, so the block's first part sees
        // it; the finally restores the caller's context even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * Runs the block with [receiver] and the thread context of [completion] in the current thread until
 * the first suspension point, then resumes [completion] with its result unless it suspended.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>) {
    startDirect(completion) { actualCompletion ->
        val context = completion.context
        // Same context swap as the receiver-less variant; restored in finally whether the block
        // returns, suspends or throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }
}

/**
 * Use this function to start coroutine immediately in the current thread until the first suspension point.
 */
internal fun <T> (suspend () -> T).startCoroutineUnintercepted(completion: Continuation<T>) {
    startDirect(completion) { actualCompletion ->
        startCoroutineUninterceptedOrReturn(actualCompletion)
    }
}

/**
 * Use this function to start coroutine immediately in the current thread until the first suspension point.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineUnintercepted(receiver: R, completion: Continuation<T>) {
    startDirect(completion) { actualCompletion ->
        startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
    }
}

/**
 * Runs [block] right away and resumes [completion] with its result or exception,
 * unless the block suspended.
 */
private inline fun <T> startDirect(completion: Continuation<T>, block: (Continuation<T>) -> Any?) {
    // All resumes go through the probed continuation, not the raw completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        block(actualCompletion)
    } catch (e: Throwable) {
        // A synchronous throw is delivered to the completion instead of propagating to the caller;
        // returning avoids resuming it a second time.
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the block resumes the completion itself later, so nothing is done here.
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * Starts [block] with [receiver] on this coroutine without dispatching and returns its final state,
 * or [COROUTINE_SUSPENDED] if it suspended. An exceptional completion is always rethrown.
 */
internal fun <T, R> ScopeCoroutine<T>.callWithReceiver(receiver: R, block: suspend R.() -> T): Any? {
    // The parent job is linked before the block runs, so cancellation reaches it from the first
    // step.
    initParentJob()
    return callWithCancelCheck({ true }) {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }
}

/**
 * Like [callWithReceiver], but when this coroutine completes with its own timeout,
 * the exception is only rethrown if the block itself failed.
 */
internal fun <T, R> ScopeCoroutine<T>.callWithReceiverBasedTimeout(receiver: R, block: suspend R.() -> T): Any? {
    initParentJob()
    // A timeout raised by this coroutine's own timeout is not rethrown from the completion check;
    // a timeout from another coroutine still is.
    return callWithCancelCheck({ e -> e !is TimeoutCancellationException || e.coroutine !== this }) {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }
}

/**
 * Runs [block], completes this coroutine with its result and returns the final state,
 * or [COROUTINE_SUSPENDED] if the block or the completion is still pending.
 * An exceptional completion is rethrown when [onCompletionCheck] accepts its cause
 * or when the block itself failed; otherwise the block's result is returned.
 */
private inline fun <T> ScopeCoroutine<T>.callWithCancelCheck(
    onCompletionCheck: (Throwable) -> Boolean,
    block: () -> Any?
): Any? {
    val result = try {
        block()
    } catch (e: Throwable) {
        // A thrown exception becomes an exceptional result so it still goes through
        // makeCompletingOnce.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running; the final state reaches uCont later.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        if (onCompletionCheck(state.cause)) {
            val continuation = uCont
            throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
                recoverFromStackFrame(state.cause, continuation)
            } else {
                state.cause
            }
        }
        // The completion check declined, but the block itself failed, so its own cause is
        // rethrown.
        if (result is CompletedExceptionally) {
            val continuation = uCont
            throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) {
                recoverFromStackFrame(result.cause, continuation)
            } else {
                result.cause
            }
        }
        // The block returned normally although this coroutine ended exceptionally; hand back the
        // block's raw result.
        return result
    }
    return unboxState(state)
}
