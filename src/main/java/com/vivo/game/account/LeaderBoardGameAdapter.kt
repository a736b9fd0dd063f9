/*
 * Maps four view-type numbers to holder classes and layout resources for a leaderboard list, each
 * pair wrapped in a ViewHolderDelegate.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.page.board.holder.NewBoardTopThreeHolder
import com.vivo.casualgamecenter.page.board.holder.SingleNewOtherHolder
import com.vivo.casualgamecenter.page.board.holder.SingleOtherBoardHolder
import com.vivo.casualgamecenter.page.board.holder.TopThreeBoardHolder

class LeaderBoardGameAdapter : SuperRecyclerAdapter<IViewType, BaseViewHolder<IViewType>>() {

    companion object {
        /**
         * Values must stay distinct, since each is a registration key in init.
         */
        const val TYPE_TOP_THREE = 101
        const val TYPE_OTHER = 102

        const val TYPE_NEW_TOP_THREE = 103
        const val TYPE_NEW_OTHER = 104
    }

    /**
     * Runs at construction, so every instance has all four types registered.
     */
    init {
        registerViewType(TYPE_TOP_THREE, ViewHolderDelegate(TopThreeBoardHolder::class.java, R.layout.casual_holder_view_board_top_three_item))
        registerViewType(TYPE_OTHER, ViewHolderDelegate(SingleOtherBoardHolder::class.java, R.layout.casual_holder_view_board_other_item))

        // The new variants reuse the old layouts and differ only in holder class.
        registerViewType(TYPE_NEW_TOP_THREE, ViewHolderDelegate(NewBoardTopThreeHolder::class.java, R.layout.casual_holder_view_board_top_three_item))
        registerViewType(TYPE_NEW_OTHER, ViewHolderDelegate(SingleNewOtherHolder::class.java, R.layout.casual_holder_view_board_other_item))
    }
}
