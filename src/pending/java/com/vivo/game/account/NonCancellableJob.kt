/*
 * A singleton context element, registered under the CancellableContext key, that is always active.
 * start and cancel return false or do nothing, it has no children, and completion or cancellation
 * handlers are dropped in exchange for an empty handle. Reading cancellationException or parent,
 * or calling join, throws, because the job never finishes.
 */
package com.vivo.game.account

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement

object NonCancellableJob : AbstractCoroutineContextElement(CancellableContext.Key), CancellableContext {
    override fun start(): Boolean {
        return false
    }

    /**
     * Hidden from source callers but kept for compiled ones; like the other overload, it refuses
     * to cancel.
     */
    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.2.0, binary compatibility with versions <= 1.1.x")
    override fun cancel(cause: Throwable?): Boolean { return false }
    override fun cancel(cause: CancellationException?): Unit { }

    override val children: Sequence<CancellableContext> get() = emptySequence()
    override val isActive = true
    override val isCompleted = false
    override val isCancelled = false

    override val cancellationException: CancellationException get() = throw IllegalStateException("This job is always active")
    override val parent: FlowLauncher get() = throw UnsupportedOperationException("This job is always active")

    /**
     * Children are not tracked, so the child stays unlinked and gets the empty handle.
     */
    override fun attachChild(child: ChildJob): ChildHandle {
        return EmptyHandle
    }

    override suspend fun join(): Unit {
        throw UnsupportedOperationException("This job is always active")
    }

    override fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Throwable) -> Unit) : DisposableHandle {
        return EmptyHandle
    }

    override fun invokeOnCancellation(handler: (Throwable) -> Unit): DisposableHandle {
        return EmptyHandle
    }

    override fun toString(): String = "NonCancellable"
}
