package com.vivo.game.account

/**
 * A handler that passes [block] on to its job unless [scope] has already completed.
 *
 * @param T the type of the input value.
 * @param R the type of the pending result value.
 * @param scope the [PendingResult2] that represents the pending result.
 * @param block a suspendable function that takes an input of type [T] and returns a value of type [R].
 */
internal class LaunchCoroutine<T, R>(
    private val scope: PendingResult2<R>,
    private val block: suspend (T) -> R
) : JobCompletionNode() {
    /**
     * Hands [scope] and [block] to the job if [scope] has not yet completed.
     *
     * @param cause The reason for the call, or null if no specific reason was provided.
     */
    override fun onCancelled(cause: Throwable?) {
        // Does nothing if scope has already completed. Otherwise block is handed to
        // job.resumeSelect, whatever the cause, including null.
        if (!scope.isCompleted) {
            job.resumeSelect(scope, block)
        }
    }
}
