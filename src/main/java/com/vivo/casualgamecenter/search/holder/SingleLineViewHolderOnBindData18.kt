/*
 * On item click, builds the same report map as the show handler, then records a jump source joined
 * to the event ID by an underscore before reporting.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.SearchExperiment
import com.vivo.game.account.StatisticsReporter2
import kotlin.jvm.internal.Lambda

// 记录跳转来源后按开关选择事件 ID 上报
internal class SingleLineViewHolderOnBindData18(private val outer: SingleLineViewHolderOnBindData1) :
    Lambda<Unit>(2), (Int, GameBean?) -> Unit {

    override fun invoke(p1: Int, p2: GameBean?) {
        val reportMap = outer.holder.buildReportMap(p1, p2)
        if (SearchExperiment.flag.isEnabled) {
            // The record comes before the report is sent and pairs the source string with the ID
            // used in the same branch.
            ReportConfig.record("jump_search_result" + "_" + "006|001|01|198")
            StatisticsReporter2.report("006|001|01|198", 2, reportMap)
        } else {
            // This source string matches what the report-source handler returns when the flag is
            // off.
            ReportConfig.record("jump_search_associate" + "_" + "009|001|01|198")
            StatisticsReporter2.report("009|001|01|198", 2, reportMap)
        }
    }
}
