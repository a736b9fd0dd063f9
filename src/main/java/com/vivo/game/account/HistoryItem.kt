package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/** The recently played row: its games. */
class HistoryItem(val gameList: List<GameBean>?) : IViewType {
    /**
     * Kept equal to that constant by hand; the two must change together.
     */
    override val itemViewType: Int
        get() = 102 // TopGameAdapter.VIEW_TYPE_HISTORY
}
