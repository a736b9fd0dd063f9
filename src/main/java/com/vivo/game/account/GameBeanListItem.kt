/*
 * Wraps a nullable list of GameBean entries as a row reporting view type 102.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean

class GameBeanListItem(val items: List<GameBean>?) : IViewType {

    override val itemViewType: Int
        get() = 102

}
