package com.vivo.game.account

/**
 * A feedback screen as its presenter sees it: the three outcomes of a submission.
 */
interface IFeedbackView : IBaseView {
    fun onFeedbackSuccess()

    /**
     * A network failure is reported apart from a rejected submission (onFeedbackFail).
     */
    fun onNetWorkError()

    fun onFeedbackFail()
}
