package com.vivo.game.account

/**
 * Hands a request's answer to the callback on the main thread: the network layer delivers on a
 * background thread, and the home presenters' callbacks update their page.
 */
class MainThreadCallBack<E>(private val callBack: NetWork.ICallBack<E>) : NetWork.ICallBack<E> {
    /**
     * Each call is posted separately, so the callback runs them in the order they arrive here.
     */
    override fun onSuccess(h: E) {
        MainHandler.getInstance().post { callBack.onSuccess(h) }
    }

    override fun onFinish() {
        MainHandler.getInstance().post { callBack.onFinish() }
    }

    /**
     * error may be null; it is passed through unchanged.
     */
    override fun onError(code: Int, error: String?) {
        MainHandler.getInstance().post { callBack.onError(code, error) }
    }
}
