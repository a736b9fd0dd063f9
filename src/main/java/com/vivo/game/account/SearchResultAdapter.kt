package com.vivo.game.account

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.search.GameSearchActivity
import com.vivo.casualgamecenter.search.holder.SingleLineViewHolder

class SearchResultAdapter : SuperRecyclerAdapter<IViewType, BaseViewHolder<*>>() {

    var hasBoundFirstItem = false

    private var context: Context? = null

    /**
     * The empty space below the last row when the list doesn't fill the screen: the footer row
     * takes it, so the footer sits at the bottom.
     */
    var footerOffset = 0

    init {
        // View type 21 maps to the single-line holder, so items must report 21 to use it.
        registerViewType(21, ViewHolderDelegate(SingleLineViewHolder::class.java, R.layout.casual_search_item_single_line))
    }

    fun setContext(context: Context?){
        // A null context is ignored and the previous one is kept.
        if (context == null){
            return
        }
        this.context = context
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            holder.itemView.minimumHeight = footerOffset
        }
        context?.let {
            // Set once, on the first bind of position 0 inside GameSearchActivity. This class
            // never resets it.
            if (it is GameSearchActivity && position == 0 && !hasBoundFirstItem) {
                hasBoundFirstItem = true
            }
        }
    }

}
