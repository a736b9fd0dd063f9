package com.vivo.casualgamecenter.page.top.item

import com.vivo.game.account.IViewType
import com.vivo.game.account.TopGameAdapter

/** The search header row of the top feed. */
class HeaderSearchItem : IViewType {
    override val itemViewType: Int
        get() = TopGameAdapter.VIEW_TYPE_SEARCH
}
