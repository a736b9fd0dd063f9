package com.vivo.casualgamecenter.page.top.item

import com.vivo.game.account.IViewType

/** The search header row of the top feed. */
class HeaderSearchItem : IViewType {
    /**
     * Must differ from every other row type of the feed's adapter.
     */
    override val itemViewType: Int
        get() = 101 // TopGameAdapter.VIEW_TYPE_SEARCH
}
