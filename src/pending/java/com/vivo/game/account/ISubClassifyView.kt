package com.vivo.game.account

interface ISubClassifyView : Stoppable {

    /**
     * items may be null, so implementations must handle a missing result.
     */
    fun onItemsResult(items : ArrayList<LineThreeGame>?, isRefresh : Boolean)

    fun onStateChanged(isFinished : Boolean)

    fun onFinished()

}
