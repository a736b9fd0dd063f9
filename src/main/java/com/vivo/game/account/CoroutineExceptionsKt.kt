/*
 * Builds cancellation exceptions that carry a cause, and attaches suppressed throwables.
 */
package com.vivo.game.account

import java.util.concurrent.CancellationException

fun createCancellationException(message: String?, cause: Throwable?): CancellationException {
    val cancellationException = CancellationException(message)
    // The constructor used here accepts only a message, so the cause is attached afterward.
    cancellationException.initCause(cause)
    return cancellationException
}

fun addSuppressed(exception: Throwable, suppressed: Throwable) {
    exception.addSuppressed(suppressed)
}
