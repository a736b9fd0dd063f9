package com.vivo.game.account

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces the items of a horizontal row of width [totalWidth]: [edgeSpace] before the first item,
 * and between items the gap that spreads the items that fit evenly (at least [minSpace]).
 */
class HistoryItemDecoration(
    private val totalWidth: Int,
    private val itemWidth: Int,
    private val edgeSpace: Int,
    private val minSpace: Int
) : RecyclerView.ItemDecoration() {

    private val space: Int
        get() {
            val room = totalWidth - 2 * edgeSpace
            // Example: width 1000, edges 20, items 200, min 10. The room of 960 fits 970/210 = 4
            // items, and the gap is (960-800)/3 = 53.
            val count = ((room + minSpace) / (itemWidth + minSpace)).coerceAtLeast(1)
            return if (count > 1) ((room - count * itemWidth) / (count - 1)).coerceAtLeast(minSpace) else minSpace
        }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.left = if (position == 0) edgeSpace else space
        // The last item also gets edgeSpace on its right, so the row ends as it starts.
        outRect.right = if (position == state.itemCount - 1) edgeSpace else 0
    }
}
