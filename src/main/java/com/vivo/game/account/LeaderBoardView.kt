/*
 * Declares the calls a leaderboard screen accepts: game selection changes, full or appended board
 * item lists with a hasChance flag, and loading, error, empty and no-more states.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.bean.GameBean

interface LeaderBoardView : Stoppable {

    fun onUpdateInfo(update: UpdateInfoBean)

    fun onGameChanged(preItem: GameBean?, curItem: GameBean?, list: List<GameBean>?)

    fun showGames(list: List<GameBean>?)

    fun showBoardItems(list: MutableList<IViewType>?, hasChance: Boolean)

    fun appendBoardItems(items: MutableList<IViewType>?, hasChance: Boolean)

    fun showLoading()

    fun showError()

    fun hideLoading()

    fun showEmpty()

    fun showNetworkError()

    fun showNoMore()
}
