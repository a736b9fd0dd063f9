/*
 * Builds the recycler adapter for the top page by mapping five view-type ids to a holder class and
 * the layout it inflates. The mapping is fixed once, in init.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.page.top.holder.TopBaseFourRowsViewHolder
import com.vivo.casualgamecenter.page.top.holder.TopBaseThreeRowsViewHolder
import com.vivo.casualgamecenter.page.top.holder.TopHistoryViewHolder
import com.vivo.casualgamecenter.page.top.holder.TopSearchViewHolder

class TopGameAdapter : SuperRecyclerAdapter<IViewType, BaseViewHolder<IViewType>>() {

    /**
     * Each id keys one registration in init, so the values must stay distinct.
     */
    companion object {
        const val VIEW_TYPE_SEARCH = 101

        const val VIEW_TYPE_HISTORY = 102

        const val VIEW_TYPE_THREE_ROWS = 103

        const val VIEW_TYPE_FOUR_ROWS = 104

        const val VIEW_TYPE_RANDOM_PLAY = 105

    }
    /**
     * Registration runs in the constructor, before any item is bound; a new row type needs a new
     * id above and a matching registerViewType call here.
     */
    init {
        registerViewType(
            VIEW_TYPE_SEARCH,
            ViewHolderDelegate(
                TopSearchViewHolder::class.java,
                R.layout.casual_holder_view_top_header_search
            )
        )

        registerViewType(
            VIEW_TYPE_HISTORY,
            ViewHolderDelegate(
                TopHistoryViewHolder::class.java,
                R.layout.casual_holder_view_top_recent_play
            )
        )

        registerViewType(
            VIEW_TYPE_THREE_ROWS,
            ViewHolderDelegate(TopBaseThreeRowsViewHolder::class.java,
                R.layout.casual_holder_view_three_rows_per_column)
        )

        registerViewType(
            VIEW_TYPE_FOUR_ROWS,
            ViewHolderDelegate(
                TopBaseFourRowsViewHolder::class.java,
                R.layout.casual_holder_view_four_rows_per_column
            )
        )

        registerViewType(
            VIEW_TYPE_RANDOM_PLAY,
            ViewHolderDelegate(
                TopRandomPlayViewHolder::class.java,
                R.layout.casual_holder_view_random_play
            )
        )
    }
}
