package com.vivo.game.account

/** The download manager page as its presenter sees it. */
interface IDownloadManagerView : IBaseView {
    /**
     * Both the list and its entries may be null; the page must handle both.
     */
    fun showDownloadGames(list: ArrayList<IViewType?>?)

    fun showEmptyDefault()
}
