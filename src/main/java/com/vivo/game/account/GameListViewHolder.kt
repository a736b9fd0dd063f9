/*
 * Base list-item holder that reports clicks and exposures for a GameBean. Both build the same
 * parameter map and send it under one event id with type 2. They differ only in click_status, and
 * in the click report also updating the report source first.
 */
package com.vivo.game.account

import android.view.ViewGroup
import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * 列表项
 */
abstract class GameListViewHolder(parent: ViewGroup, layout: Int) :
    BaseViewHolder<GameListItem>(parent, layout) {

    fun getModuleName(): String {
        return "m_newboard"
    }

    private fun buildReportParams(position: Int, item: GameBean?): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        params["package"] = item?.pkgName
        params["position"] = position.toString()
        // A null item, or any gameType other than 3, gives "1".
        params["app_type"] = if (item?.gameType == 3) "0" else "1"
        params["mode"] = if (BasePreferencesManager.isGameMode()) "1" else "0"
        return params
    }

    fun reportClick(position: Int, item: GameBean?) {
        val params = buildReportParams(position, item)
        ReportConfig.updateSource("select_leader_board_003|003|01|198")
        // Trace: downloadStatus 40 gives "2", 30 gives "3", and a null item or an unlisted status
        // falls to "1".
        val status = when (item?.downloadStatus) {
            200,
            500 -> "0"

            0, 501 -> "1"
            40 -> "2"
            30 -> "3"
            else -> "1"
        }
        params["click_status"] = status
        ReportSender.reportWithType("003|003|01|198", 2, params)
    }

    fun reportExposure(position: Int, item: GameBean?) {
        val params = buildReportParams(position, item)
        params["click_status"] = "0"
        ReportSender.reportWithType("003|003|01|198", 2, params)
    }
}
