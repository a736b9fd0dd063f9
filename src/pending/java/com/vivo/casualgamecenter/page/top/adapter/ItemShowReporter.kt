/*
 * Reports an item being shown. It uses the same parameters and event ID as a click, but the click
 * status is fixed at "0".
 */
package com.vivo.casualgamecenter.page.top.adapter

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.ReportSender

class ItemShowReporter(private val outer: BindDataCallbacks) : (Int, GameBean?)->Unit {
    override fun invoke(position: Int, bean: GameBean?) {
        var params = HistoryAdapter.SingleHistoryHolder.buildParamsOf(outer.holder, position, bean)
        params["click_status"] =
            "0"
        ReportSender.report("001|003|01|198", 2, params)
    }

}
