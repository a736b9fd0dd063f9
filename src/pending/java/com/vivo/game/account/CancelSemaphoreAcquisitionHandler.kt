/*
 * On cancellation, returns the given permit count to the semaphore, whatever the cause.
 */
package com.vivo.game.account

internal class CancelSemaphoreAcquisitionHandler(
    private val semaphore: SemaphoreImpl,
    private val permit: Int
) : CancelHandler() {
    override fun invoke(cause: Throwable?) = semaphore.release(permit)
    override fun toString(): String = "CancelSemaphoreAcquisitionHandler[$semaphore, $permit]"
}
