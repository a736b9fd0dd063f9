/*
 * Ties Futures to cancellation: each helper registers a handler wrapping the future through the
 * receiver's invokeOnCancellation.
 */
package com.vivo.game.account

import java.util.concurrent.Future

internal fun CancellableContext.asDisposableHandle(future: Future<*>): DisposableHandle {
    return invokeOnCancellation(FutureDisposable(future))
}

internal fun CancellableContinuation2<*>.cancelFutureOnCancellation(future: Future<*>) {
    return invokeOnCancellation(FutureCanceller(future))
}
