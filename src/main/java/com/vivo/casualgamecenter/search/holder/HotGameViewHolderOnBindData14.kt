/*
 * Shows the progress on the holder's game icon, as a no-argument callback.
 */
package com.vivo.casualgamecenter.search.holder

import kotlin.jvm.internal.Lambda

internal class HotGameViewHolderOnBindData14(private val outer: HotGameViewHolderOnBindData1) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        outer.holder.getGameIconView()?.showProgress()
    }
}
