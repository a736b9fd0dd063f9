package com.vivo.game.account

/** A NetWork callback that only wants the answer: errors and the end are ignored. */
abstract class SimpleCallBack<E> : NetWork.ICallBack<E> {
    /**
     * Failures are dropped silently; override this to learn that a request failed.
     */
    override fun onError(code: Int, error: String?) {}

    override fun onFinish() {}
}
