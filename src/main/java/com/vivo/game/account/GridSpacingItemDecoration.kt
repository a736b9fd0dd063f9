/*
 * Spreads a grid's horizontal spacing over the columns of a RecyclerView so each item's left and
 * right insets come from its column, and applies topOffset vertically. With includeEdge the outer
 * edges also get spacing, first-row items get a top inset and every item gets a bottom inset;
 * without it, only items below the first row get a top inset.
 */
package com.vivo.game.account

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int, private val topOffset: Int, private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount

        if (includeEdge) {
            // Example with spanCount 3 and spacing 12: column 0 gets left 12 and right 4, and
            // column 1 gets left 8 and right 8.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) {
                outRect.top = topOffset
            }
            outRect.bottom = topOffset
        } else {
            // Same numbers without the edge: column 1 gets left 4 and right 4, and column 0 gets
            // left 0 and right 8.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) {
                outRect.top = topOffset
            }
        }
    }
}
