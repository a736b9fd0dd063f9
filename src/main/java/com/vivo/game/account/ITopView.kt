/*
 * Splits the top page's updates into three parts. The history row is shown whole or changed by one
 * removed and one added game. Then come the search hint and the paged game feed with its end and
 * failure states.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/** The top page as TopPresenter sees it. */
interface ITopView : IBaseView {
    fun showHistoryList(list: List<GameBean>?)

    fun updateHistoryData(list: List<GameBean>?)

    fun updateHistoryData(removeGame: GameBean?, addGame: GameBean?, list: List<GameBean>?)

    fun showSearchWord(hotWord: String?)

    /**
     * currentPage is the number of the page being shown.
     */
    fun showTopPage(list: List<IViewType?>?, hasNext: Boolean, currentPage: Int)

    fun showMoreTopPage(list: List<IViewType?>?, hasNext: Boolean)

    fun showNetErrorView()

    fun showHasNoMore()

    fun getSubPageFailed()
}
