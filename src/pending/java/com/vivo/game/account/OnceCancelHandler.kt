package com.vivo.game.account

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * This class represents a [CancelHandler] that ensures its associated [handler] is invoked
 * only once. If multiple cancellation calls occur, the handler will only be executed for
 * the first invocation, and subsequent calls will be ignored.
 *
 * @param handler a function that takes the cancellation cause (may be null).
 */
internal class OnceCancelHandler(private val handler: (Throwable?) -> Unit) : CancelHandler() {
    @Volatile
    private var _invoked = 0

    /**
     * Calls the handler with [cause], unless it has already been called.
     *
     * @param cause The cause of the cancellation, or null if no specific cause was provided.
     */
    override fun onCancelled(cause: Throwable?) {
        // compareAndSet from 0 to 1 lets exactly one caller through, even under concurrent calls.
        // Later calls see 1 and do nothing.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            handler(cause)
        }
    }

    private companion object {
        /**
         * The updater requires _invoked to be a volatile Int field with exactly this name.
         */
        private val INVOKED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(
            OnceCancelHandler::class.java, "_invoked")
    }
}
