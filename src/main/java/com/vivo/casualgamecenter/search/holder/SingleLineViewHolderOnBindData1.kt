/*
 * Fills a GameViewClickManager callbacks builder for a SingleLineViewHolder with eight hooks. All
 * handlers but the report-source one take this instance and reach the holder through its public
 * holder field.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.game.account.GameViewClickManager
import kotlin.jvm.internal.Lambda

internal class SingleLineViewHolderOnBindData1(val holder: SingleLineViewHolder) :
    Lambda<Unit>(1), (GameViewClickManager.Callbacks.Builder) -> Unit {

    override fun invoke(p1: GameViewClickManager.Callbacks.Builder) {
        p1.onNotInstalled(SingleLineViewHolderOnBindData11(this))
        // This hook takes a shared object with no state, since its result depends only on the
        // experiment flag.
        p1.onReportSource(SingleLineViewHolderOnBindData12)
        p1.onDismiss(SingleLineViewHolderOnBindData13(this))
        p1.onPreClick(SingleLineViewHolderOnBindData14(this))
        p1.onInstalled(SingleLineViewHolderOnBindData15(this))
        p1.onProgress(SingleLineViewHolderOnBindData16(this))
        p1.onItemShow(SingleLineViewHolderOnBindData17(this))
        p1.onItemClick(SingleLineViewHolderOnBindData18(this))
    }
}
