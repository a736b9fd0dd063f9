/*
 * Sets left and right item offsets in a RecyclerView from the parent's measured width, after
 * subtracting spanCount times spacing, and splits the remaining share by each item's column.
 */
package com.vivo.game.account

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EqualSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewWidth = parent.measuredWidth
        val waste = spanCount * spacing
        // A spacing of 1 makes this divisor zero, and the integer division then throws
        // ArithmeticException.
        val eachWidth = (viewWidth - waste) / (spacing - 1)

        val position = parent.getChildAdapterPosition(view)
        val column = position % spacing
        outRect.left = column * eachWidth / spacing
        outRect.right = eachWidth - (column + 1) * eachWidth / spacing
    }
}
