package com.vivo.game.account

import android.view.View

/**
 * Holder for placeholder rows; there is nothing to set up or bind.
 */
class PlaceholderHolder(itemView: View): BaseViewHolder<IViewType>(itemView) {

    override fun initView(itemView: View) {
    }

    override fun bind(v: IViewType?, position: Int) {
    }
}
