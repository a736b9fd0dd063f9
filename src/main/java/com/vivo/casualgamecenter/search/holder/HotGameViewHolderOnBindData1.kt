/*
 * Fills a GameViewClickManager callbacks builder for a HotGameViewHolder. Each of the eight hooks
 * gets its own handler object, and every handler receives this instance so it can reach the
 * holder.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.game.account.GameViewClickManager
import kotlin.jvm.internal.Lambda

internal class HotGameViewHolderOnBindData1(val holder: HotGameViewHolder) :
    Lambda<Unit>(1), (GameViewClickManager.Callbacks.Builder) -> Unit {
    override fun invoke(p1: GameViewClickManager.Callbacks.Builder) {
        p1.onNotInstalled(HotGameViewHolderOnBindData11(this))
        // The report-source handler is created with this instance rather than shared as a single
        // object.
        p1.onReportSource(HotGameViewHolderOnBindData12(this))
        p1.onDismiss(HotGameViewHolderOnBindData13(this))
        p1.onPreClick(HotGameViewHolderOnBindData14(this))
        p1.onInstalled(HotGameViewHolderOnBindData15(this))
        p1.onProgress(HotGameViewHolderOnBindData16(this))
        p1.onItemShow(HotGameViewHolderOnBindData17(this))
        p1.onItemClick(HotGameViewHolderOnBindData18(this))
    }
}
