/*
 * Runnable that, when run, resumes the given continuation with Unit through the given dispatcher.
 */
package com.vivo.game.account

import kotlinx.coroutines.CoroutineDispatcher

class ResumeRunnable(private val dispatcher: CoroutineDispatcher, private val cont: CancellableContinuation<Unit>) : Runnable {
    override fun run() = cont.resume(dispatcher, Unit)
}
