/*
 * Passes each progress value, unchanged, to updateProgress on the holder's game icon view.
 */
package com.vivo.casualgamecenter.page.top.adapter

class ProgressAction(private val outer: BindDataCallbacks) : (Float) -> Unit {

    override fun invoke(progress: Float) {
        outer.holder.gameIconView.updateProgress(progress)
    }
}
