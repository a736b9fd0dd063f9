/*
 * Passes a progress value unchanged to the holder's game icon, when the icon is present.
 */
package com.vivo.casualgamecenter.search.holder

import kotlin.jvm.internal.Lambda

internal class HotGameViewHolderOnBindData16(private val outer: HotGameViewHolderOnBindData1) :
    Lambda<Unit>(1), (Float) -> Unit {
    override fun invoke(p1: Float) {
        outer.holder.getGameIconView()?.updateProgress(p1)
    }
}
