package com.vivo.game.account

import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean

/** A feed row of three games. */
class TopBaseThreeItem(val threeGameBean: TopThreeGameBean) : IViewType {
    /**
     * 103 is written out here, not referenced, so a change to the adapter's constant must be made
     * here too.
     */
    override val itemViewType: Int
        get() = 103 // TopGameAdapter.VIEW_TYPE_THREE_ROWS
}
