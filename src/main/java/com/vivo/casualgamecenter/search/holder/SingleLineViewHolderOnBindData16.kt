/*
 * Passes each progress value unchanged to the game icon's progress display, with no range check or
 * scaling here.
 */
package com.vivo.casualgamecenter.search.holder

import kotlin.jvm.internal.Lambda

// 更新进度
internal class SingleLineViewHolderOnBindData16(private val outer: SingleLineViewHolderOnBindData1) :
    Lambda<Unit>(1), (Float) -> Unit {
    override fun invoke(p1: Float) {
        outer.holder.getGameIconView()?.updateProgress(p1)
    }
}
