/*
 * Shows the installed placeholder view of the holder kept by outer, as a no-argument callback.
 */
package com.vivo.casualgamecenter.search.holder

import android.view.View
import kotlin.jvm.internal.Lambda

internal class HotGameViewHolderOnBindData11(private val outer: HotGameViewHolderOnBindData1) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        outer.holder.getPlaceholderView()?.visibility = View.VISIBLE
    }
}
