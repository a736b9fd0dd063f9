package com.vivo.game.apf

import com.vivo.game.account.IBaseView

/**
 * The plain text feedback screen as its presenter sees it.
 */
interface IFAQView : IBaseView {
    /** The feedback has been taken by the server. */
    fun showFAQResult()
}
