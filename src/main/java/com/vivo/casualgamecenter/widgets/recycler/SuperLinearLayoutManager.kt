package com.vivo.casualgamecenter.widgets.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The app's LinearLayoutManager: a list that keeps its scroll when the adapter's data changes. */
open class SuperLinearLayoutManager @JvmOverloads constructor(
    context: Context?,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Predictive item animations are off, so data changes are laid out without a pre-layout pass.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
