/*
 * Builds analytics parameters for a game list item and sends them through ReportSender under one
 * event id. A click carries a status derived from the game's download state, and an exposure
 * always carries status "0". Both paths share buildReportParams, so package, position, app type
 * and mode are filled the same way.
 */
package com.vivo.game.account

import android.view.ViewGroup
import com.vivo.casualgamecenter.core.bean.GameBean
import java.util.HashMap

/**
 * 说明: report base
 */
abstract class BaseGameReportHolder(parent: ViewGroup, type: Int) :
        BaseViewHolder<GameListItem>(parent, type) {

    fun getPageName(): String {
        return "m_hotboard"
    }

    fun reportClickStatus(position: Int, bean: GameBean?) {
        val params = buildReportParams(bean, position)
        // A separate ReportConfig event is sent before the parameterized ReportSender one, and the
        // click status is not part of it.
        ReportConfig.report("select_leader_board" + "_" + "003|003|01|198")
        // maps the game's download status to the reported click status
        val clickStatus = when (bean?.downloadStatus) {
            // A null bean or an unlisted status falls to else, so both status 501 and a null bean
            // report "1".
            200, 500 -> "0"
            0, 501 -> "1"
            40 -> "2"
            30 -> "3"
            else -> "1"
        }
        params["click_status"] = clickStatus
        ReportSender.report("003|003|01|198", 2, params)
    }

    fun reportExposure(position: Int, bean: GameBean?) {
        val params = buildReportParams(bean, position)
        params ["click_status"] = "0"
        ReportSender.report("003|003|01|198", 2, params)
    }

    private fun buildReportParams(bean: GameBean?, position: Int): HashMap<String, String?> {
        val params = HashMap<String, String?>()
        params["package"] = bean?.pkgName
        params["position"] = position.toString()
        // Only gameType 3 reports "0"; any other value, including a null bean, reports "1".
        params["app_type"] = if (bean?.gameType == 3) "0" else "1"
        params["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        return params
    }
}
