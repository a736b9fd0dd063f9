/*
 * Lets a coroutine's completion and a caller of awaitResult meet in either order. _decision leaves
 * UNDECIDED once, by compare-and-set. If awaitResult comes first, it sets RESUME and returns
 * COROUTINE_SUSPENDED, and the later completion dispatches the result to uCont. If completion
 * comes first, it sets SUSPEND, and awaitResult reads the stored state at once. A repeated call
 * from either side throws IllegalStateException.
 */
package com.vivo.game.account

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted

class SuspendResumeOnce<in T : Any>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : ResumableContinuation<T>(context, uCont) {
    // 记录完成回调与 awaitResult 哪一方先到达
    @JvmField
    @Volatile
    var _decision = UNDECIDED

    /**
     * Called on completion; it loops again only when the compare-and-set loses a race.
     */
    private fun trySuspend(): Boolean {
        while (true) {
            when (_decision) {
                UNDECIDED -> if (decisionUpdater.compareAndSet(this, UNDECIDED, SUSPEND)) return true
                RESUME -> return false
                else -> throw IllegalStateException("Already resumed")
            }
        }
    }

    /**
     * Throws when the state is already RESUME, meaning awaitResult has already suspended once.
     */
    private fun tryResume(): Boolean {
        while (true) {
            when (_decision) {
                UNDECIDED -> if (decisionUpdater.compareAndSet(this, UNDECIDED, RESUME)) return true
                SUSPEND -> return false
                else -> throw IllegalStateException("Already suspended")
            }
        }
    }

    /**
     * Completion takes the same path as a resume.
     */
    override fun afterCompletion(state: Any?) {
        afterResume(state)
    }

    override fun afterResume(state: Any?) {
        if (trySuspend()) return // 结果先到达，由 awaitResult 直接取回
        // The caller already got COROUTINE_SUSPENDED, so the wrapped result is dispatched through
        // uCont's interceptor to resume it.
        DispatchUtils.dispatch(
            this.uCont.intercepted(),
            ResultWrapper.wrap(state, uCont)
        )
    }

    fun awaitResult(): Any? {
        if (tryResume()) return COROUTINE_SUSPENDED // 挂起
        val state = this.state
        val result = ResultWrapper.unwrap(state)
        // A failed outcome is thrown to the caller rather than returned.
        if (result is CompletedExceptionally) {
            throw result.cause
        } else {
            return result
        }
    }

    companion object {
        private const val UNDECIDED = 0
        private const val RESUME = 1
        private const val SUSPEND = 2

        @JvmField
        val decisionUpdater =
            AtomicIntegerFieldUpdater.newUpdater(SuspendResumeOnce::class.java, "_decision")
    }
}
