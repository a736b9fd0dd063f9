/*
 * Reports a click on a history item, adding a click status derived from the bean's download
 * status.
 */
package com.vivo.casualgamecenter.page.top.adapter

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportSender

class ItemClickReporter(private val outer:BindDataCallbacks) : (Int, GameBean?) -> Unit {
    override fun invoke(position: Int, bean: GameBean?) {
        var params = HistoryAdapter.SingleHistoryHolder.buildParamsOf(outer.holder, position, bean)
        // Sets the report source to the joined string before the event is sent below.
        ReportConfig.COMPANION.reportSource(
            "select_top" + "_" + "001|003|01|198"
        )
        // Maps the download status to the reported click status
        var clickStatus: String = "1"
        // For example, status 40 gives "2". A null bean, a null status or any unlisted value keeps
        // the default "1".
        when (bean?.downloadStatus) {
            200, 500 -> {
                clickStatus = "0"
            }
            0, 501 -> {
                clickStatus = "1"
            }
            40 -> {
                clickStatus = "2"
            }
            30 -> {
                clickStatus = "3"

            }
        }
        params["click_status"] = clickStatus
        ReportSender.report("001|003|01|198", 2, params)
    }
}
