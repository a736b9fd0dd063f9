package com.vivo.game.account

/** The end-of-list footer row that a list appends after its last page. */
class NoMoreItem : IViewType {
    /**
     * This uses the adapter's shared footer type, so the adapter decides how the row looks.
     */
    override val itemViewType: Int
        get() = SuperRecyclerAdapter.VIEW_TYPE_NO_MORE
}
