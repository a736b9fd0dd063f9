/*
 * Reports a click. It builds the event id from suffix 01 and records it prefixed with the source
 * page and an underscore, for example jump_search_defaultpage_007|001|01|198. It then sends the
 * report with the holder's map.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.StatisticsReporter2
import kotlin.jvm.internal.Lambda

// 记录跳转来源后上报点击
internal class HotGameViewHolderOnBindData18(private val outer: HotGameViewHolderOnBindData1) :
    Lambda<Unit>(2), (Int, GameBean?) -> Unit {
    override fun invoke(p1: Int, p2: GameBean?) {
        val eventId = outer.holder.eventId("01")
        ReportConfig.record(outer.holder.sourcePage + "_" + eventId)
        StatisticsReporter2.report(eventId, 2, outer.holder.buildReportMap(p1, p2))
    }
}
