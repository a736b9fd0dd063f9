/*
 * Wraps a possibly null game bean as a list row with an adjustable view type.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

class GameListItem(
    var gameBean: GameBean?,
) : IViewType {
    var itemListener: ReportInfo? = null
    var actionHandler: JsonConvertible? = null
    /**
     * Defaults to 104 unless the two-argument constructor supplies one; itemViewType returns it.
     */
    var viewType: Int = 104

    constructor(gameBean: GameBean?, viewType: Int) : this(gameBean) {
        this.gameBean = gameBean
        this.viewType = viewType
    }

    override val itemViewType: Int
        get() = viewType
}
