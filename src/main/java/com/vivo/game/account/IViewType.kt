package com.vivo.game.account

/** An item of a SuperRecyclerAdapter list; its view type picks the holder. */
interface IViewType {
    /**
     * Must be unique for each holder kind in the adapter that shows the item.
     */
    val itemViewType: Int
}
