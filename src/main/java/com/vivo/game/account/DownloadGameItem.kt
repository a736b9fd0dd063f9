package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * Wraps one GameBean; the view type 201 marks it as a download row.
 */
class DownloadGameItem(downloadGame: GameBean) : IViewType {

    var game: GameBean = downloadGame

    override val itemViewType: Int
        get() {
            // View type of a download game item.
            return 201
        }

}
