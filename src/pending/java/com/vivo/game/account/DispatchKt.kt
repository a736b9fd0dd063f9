/*
 * Resumes a DispatchedTask's continuation in one of three ways: through its dispatcher, on the
 * current thread's unconfined event loop, or directly in the caller. dispatch picks the path from
 * the requested mode and the delegate. resumeWithDirect turns the task's taken state into a Result
 * and resumes with it, switching the thread context when called undispatched.
 * runUnconfinedEventLoop and executeInEventLoop keep the loop's use count balanced while they
 * drain queued work. The file-level suppression lets this code call kotlinx.coroutines internal
 * functions for thread-context handling.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.vivo.game.account

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/** Dispatch mode that has not been set */
internal const val MODE_UNSET = -1

/** Default dispatch mode */
internal const val MODE_DEFAULT = 0

/** Cancellable dispatch mode */
internal const val MODE_CANCELLABLE = 1

/** Cancellable and reusable dispatch mode */
internal const val MODE_REUSABLE = 2

/** Undispatched mode: the delegate is resumed directly */
internal const val MODE_UNDISPATCHED = 4

/**
 * MODE_REUSABLE also counts as cancellable, so modes 1 and 2 give the same answer here.
 */
internal val Int.isCancellableMode get() = this == MODE_CANCELLABLE || this == MODE_REUSABLE

internal val Int.isReusableMode get() = this == MODE_REUSABLE

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    if (Debug.assertionsEnabled && mode == MODE_UNSET) throw AssertionError() // invalid state when trying to dispatch
    val delegate = this.delegate
    val undispatched = mode == MODE_UNDISPATCHED
    // Resumes in place when undispatched, when the delegate has no dispatcher, or when the task's
    // resumeMode disagrees on cancellability; e.g. mode 1 with resumeMode 0 gives true versus
    // false and goes direct.
    if (undispatched || delegate !is DispatchedContinuation<*> || mode.isCancellableMode != resumeMode.isCancellableMode) {
        resumeWithDirect(this, delegate, undispatched)
        return
    }
    val dispatcher = delegate.dispatcher
    val context = delegate.context
    // A dispatcher that needs dispatch receives the task itself; otherwise the task runs on this
    // thread's unconfined loop.
    if (dispatcher.isDispatchNeeded(context)) {
        dispatcher.dispatch(context, this)
    } else {
        runUnconfinedEventLoop(this)
    }
}

// Note: undispatched is true only when resumed from the unconfined event loop
internal fun <T> resumeWithDirect(dispatched: DispatchedTask<T>, continuation: Continuation<T>, undispatched: Boolean) {
    val state = dispatched.takeState() // NOTE: Must take state in any case, even if cancelled
    val exception = dispatched.getExceptionalResult(state)
    val result: Result<T> = if (exception != null) {
        Result.failure(exception)
    } else {
        Result.success(dispatched.getSuccessfulResult(state))
    }
    // Undispatched resumption installs the continuation's thread context first and restores it
    // afterwards, unless the created state object reports itself inactive.
    if (undispatched) {
        val startFrame = continuation as DispatchedContinuation<T>
        val context = startFrame.continuation.context
        val oldValue = updateThreadContext(context, startFrame.countOrElement)
        val delegateThreadState =
            if (oldValue !== NO_THREAD_ELEMENTS) {
                ThreadStateFactory.create(startFrame.continuation, context, oldValue)
            } else {
                null
            }
        try {
            startFrame.continuation.resumeWith(result)
        } finally {
            if (delegateThreadState == null || delegateThreadState.isActive()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        continuation.resumeWith(result)
    }
}

internal fun runUnconfinedEventLoop(dispatchedTask: DispatchedTask<*>) {
    val event = ThreadRegistry.getEventLoop()
    // When the loop is already running, the task is queued on it rather than run nested.
    if (event.isUnconfinedLoopActive()) {
        event.dispatchUnconfined(dispatchedTask)
    } else {
        executeInEventLoop(dispatchedTask, event) {
            resumeWithDirect(dispatchedTask, dispatchedTask.delegate, true)
        }
    }
}

internal inline fun executeInEventLoop(
    dispatchedTask: DispatchedTask<*>,
    event: ExecutorRegistry,
    block: () -> Unit
) {
    // The use count goes up once here and comes down exactly once, on both the normal and the
    // failing path.
    event.incrementUseCount(true)
    try {
        block()
        while (event.processUnconfinedEvent()) { /* drain the unconfined event queue */
        }
    } catch (e: Throwable) {
        try {
            dispatchedTask.handleFatalException(e, null)
        } finally {
            event.decrementUseCount(true)
        }
        return
    }
    event.decrementUseCount(true)
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun Continuation<*>.resumeWithException(exception: Throwable) {
    // Stack traces are recovered only when debug recovery is enabled and the continuation is a
    // stack frame.
    val newException = if (Debug.stackTraceRecoveryEnabled && this is CoroutineStackFrame) {
        exception.recoverStackTrace(this)
    } else {
        exception
    }
    resumeWith(Result.failure(newException))
}
