/*
 * Recycler adapter with a single registered view type, 1001, shown by ClassifyLineThreeGamesHolder
 * from the three-games classify layout.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.R

class SubClassifyAdapter : SuperRecyclerAdapter<IViewType, BaseViewHolder<*>>() {

    companion object {

        const val TYPE_LINE_THREE_GAMES = 1001
    }

    init {
        this.registerViewType(
            TYPE_LINE_THREE_GAMES,
            ViewHolderDelegate(
                ClassifyLineThreeGamesHolder::class.java,
                R.layout.casual_holder_view_classify_line_three_games
            )
        )
    }
}
