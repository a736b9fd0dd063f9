package com.vivo.game.account

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException

/**
 * Starts a coroutine through a cancellable resume.
 */
@InternalCoroutinesApi
public fun <T> (suspend () -> T).startCoroutineCancellable(completion: Continuation<T>) {
    runSafely(completion) {
        // The coroutine is created unintercepted and then wrapped by the context's interceptor, so
        // its first step goes through the dispatcher.
        createCoroutineUnintercepted(completion).intercepted().resumeCancellable(Result.success(Unit))
    }
}

/**
 * Starts a coroutine with the receiver of type [R] and [onCancellation] callback.
 */
public fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    runSafely(completion) {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellable(Result.success(Unit), onCancellation)
    }
}

/**
 * Starts an already created coroutine, reporting failures to [completion].
 */
internal fun Continuation<Unit>.startCoroutineCancellable(completion: Continuation<*>) {
    runSafely(completion) {
        intercepted().resumeCancellable(Result.success(Unit))
    }
}

/**
 * A throw while starting is delivered to completion instead of propagating to the caller.
 */
inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}
