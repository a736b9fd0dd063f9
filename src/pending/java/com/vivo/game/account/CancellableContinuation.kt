/*
 * Coroutine that, on resume or completion, hands the recovered result to the wrapped delegate
 * through the delegate's interceptor using cancellable resumption. It reports the delegate as its
 * caller frame for stack traces and marks itself as scoped.
 */
package com.vivo.game.account

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal open class CancellableContinuation<T>(
    context: CoroutineContext,
    @JvmField val delegate: Continuation<T>
) : AbstractCoroutine<T>(context, true), CoroutineStackFrame {

    /**
     * This resumes through the delegate's interceptor, and so does afterCompletion.
     */
    override fun afterResume(state: Any?) {
        delegate.intercepted().resumeCancellableWith(recoverResult(state, delegate))
    }

    override fun afterCompletion(state: Any?) {
        delegate.intercepted().resumeCancellableWith(recoverResult(state, delegate))
    }

    final override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    final override val isScopedCoroutine: Boolean
        get() = true

    /**
     * Looks up the CancellableContext element in this coroutine's context, and is null when the
     * context lacks one.
     */
    val job get() = context[CancellableContext.Key]
}
