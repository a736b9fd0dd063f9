/*
 * Grids built with it, such as the hot games grid, get no predictive item animations.
 */
package com.vivo.casualgamecenter.widgets.recycler

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** The app's GridLayoutManager, like SuperLinearLayoutManager for grids. */
open class SuperGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    /**
     * Returning false makes RecyclerView skip predictive pre-layout.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
