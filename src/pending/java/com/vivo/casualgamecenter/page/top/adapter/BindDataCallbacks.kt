/*
 * Gives a callbacks builder one small function object per event. Each object keeps this instance
 * so it can reach the holder's game icon view or build report parameters from that holder.
 */
package com.vivo.casualgamecenter.page.top.adapter

import com.vivo.game.account.GameViewClickManager

/**
 * Registers the click, progress and report callbacks of a history item.
 */
class BindDataCallbacks(val holder: HistoryAdapter.SingleHistoryHolder) : (GameViewClickManager.Callbacks.Builder) -> Unit {

    override fun invoke(b: GameViewClickManager.Callbacks.Builder) {
        b.apply {
            onReportSource(ReportSourceProvider())
            onPreClick(PreClickAction(this@BindDataCallbacks))
            onInstalled(InstalledAction(this@BindDataCallbacks))
            onProgress(ProgressAction(this@BindDataCallbacks))
            onItemShow(ItemShowReporter(this@BindDataCallbacks))
            onItemClick(ItemClickReporter(this@BindDataCallbacks))
        }

    }
}
