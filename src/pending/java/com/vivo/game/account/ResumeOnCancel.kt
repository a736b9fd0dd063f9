/*
 * A CancelHandler that ignores its cause argument and resumes the wrapped continuation from the
 * job's current state. If that state is CompletedExceptionally, it resumes with its cause;
 * otherwise it resumes with the unboxed state cast to T. The assert requires the state not to be a
 * JobState.
 */
package com.vivo.game.account

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ResumeOnCancel<T>(private val continuation: CancellableContinuationImpl2<T>) : CancelHandler() {
    override fun invoke(cause: Throwable?) {
        val state = job.state
        assert { state !is JobState }
        if (state is CompletedExceptionally)
            continuation.resumeWithException(state.cause)
        else
            continuation.resume(state.unboxState() as T)
    }
}
