/*
 * Holder for placeholder rows; both bind callbacks do nothing, so the item view stays as created.
 */
package com.vivo.game.account

import android.view.View

class PlaceholderHolder(itemView: View): BaseViewHolder<IViewType>(itemView) {

    override fun onBindView(itemView: View) {
    }

    override fun onBindData(item: IViewType?, position: Int) {
    }
}
