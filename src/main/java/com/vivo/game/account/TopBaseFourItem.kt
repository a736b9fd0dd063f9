/*
 * Wraps a top-four game bean as a list item with view type 104.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.page.top.data.TopFourGameBean

class TopBaseFourItem(val topFourGameBean: TopFourGameBean) : IViewType {
    override val itemViewType: Int
        get() = 104
}
