/*
 * When an item is shown, builds a report map from the position and the game, which may be null,
 * then sends it under one of two event IDs.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.SearchExperiment
import com.vivo.game.account.StatisticsReporter2
import kotlin.jvm.internal.Lambda

// 按开关选择事件 ID 上报
internal class SingleLineViewHolderOnBindData17(private val outer: SingleLineViewHolderOnBindData1) :
    Lambda<Unit>(2), (Int, GameBean?) -> Unit {

    override fun invoke(p1: Int, p2: GameBean?) {
        val reportMap = outer.holder.buildReportMap(p1, p2)
        // The flag is read on every call rather than cached.
        if (SearchExperiment.flag.isEnabled) {
            StatisticsReporter2.report("006|001|01|198", 2, reportMap)
        } else {
            StatisticsReporter2.report("009|001|01|198", 2, reportMap)
        }
    }
}
