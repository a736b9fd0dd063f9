package com.vivo.game.account

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R

/** Leaves a space below the last row of a list, so it can be scrolled clear of the bottom edge. */
class FootSpaceDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        // Checked against the adapter's count, so only the true last item gets the space. With no
        // adapter, no item does.
        if (count > 0 && parent.getChildAdapterPosition(view) == count - 1) {
            outRect.bottom = parent.resources.getDimensionPixelSize(R.dimen.casual_classify_foot_space)
        }
    }
}
