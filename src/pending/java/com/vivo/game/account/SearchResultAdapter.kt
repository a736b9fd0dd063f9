package com.vivo.game.account

import android.content.Context
import com.vivo.casualgamecenter.search.GameSearchActivity
import com.vivo.casualgamecenter.search.holder.SingleLineViewHolder

class SearchResultAdapter : BaseAdapter2<IViewType, BaseViewHolder<*>>() {

    var hasBoundFirstItem = false

    init {
        // View type 21 maps to the single-line holder, so items must report 21 to use it.
        registerDelegate(21, ViewHolderDelegate(SingleLineViewHolder::class.java, AppResources.layout.casual_search_item_single_line))
    }

    fun setContext(context: Context?){
        // A null context is ignored and the previous one is kept.
        if (context == null){
            return
        }
        this.context = context
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>?, position: Int) {
        super.onBindViewHolder(holder, position)
        context?.let {
            // Set once, on the first bind of position 0 inside GameSearchActivity. This class
            // never resets it.
            if (it is GameSearchActivity && position == 0 && !hasBoundFirstItem) {
                hasBoundFirstItem = true
            }
        }
    }

}
