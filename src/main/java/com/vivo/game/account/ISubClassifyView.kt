package com.vivo.game.account

interface ISubClassifyView : IBaseView {

    /**
     * list may be null, so implementations must handle a missing result.
     */
    fun showData(list: ArrayList<LineThreeGame>?, hasNext: Boolean)

    fun showError(firstPage: Boolean)

    fun scrollTop()

}
