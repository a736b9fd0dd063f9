/*
 * When the game is not installed, makes the holder's placeholder view visible and skips a null
 * view.
 */
package com.vivo.casualgamecenter.search.holder

import android.view.View
import kotlin.jvm.internal.Lambda

internal class SingleLineViewHolderOnBindData11(private val outer: SingleLineViewHolderOnBindData1) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        outer.holder.getPlaceholderView()?.visibility = View.VISIBLE
    }
}
