package com.vivo.game.account

import com.vivo.casualgamecenter.search.holder.HotGameViewHolder

/**
 * The hot games grid of the search page (and of its default page): HotGameBean rows (view type
 * 101); sourcePage is the jump source their clicks report.
 */
class HotGameAdapter(val sourcePage: String) : SuperRecyclerAdapter<IViewType, BaseViewHolder<*>>() {

    init {
        // View type 101 must equal the itemViewType of the HotGameBean rows given to this adapter.
        registerViewType(101, ViewHolderDelegate(HotGameViewHolder::class.java, R.layout.casual_search_hot_game_item))
    }
}
