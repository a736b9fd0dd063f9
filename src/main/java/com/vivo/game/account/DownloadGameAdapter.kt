/*
 * Recycler adapter whose init registers a single view type, 201, bound by
 * SingleDownloadGameViewHolder with the casual_sub_download_item_view layout.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.page.download.holder.SingleDownloadGameViewHolder

class DownloadGameAdapter : SuperRecyclerAdapter<IViewType, BaseViewHolder<IViewType>>() {

    companion object {
        const val VIEW_TYPE_SINGLE = 201
    }

    init {
        registerViewType(
            VIEW_TYPE_SINGLE,
            ViewHolderDelegate(SingleDownloadGameViewHolder::class.java, R.layout.casual_sub_download_item_view)
        )
    }
}
