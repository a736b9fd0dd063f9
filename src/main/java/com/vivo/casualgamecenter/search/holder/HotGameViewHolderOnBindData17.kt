/*
 * Reports an event for a game at a position, with the id built from suffix 02. On the default page
 * this gives 007|001|02|198, and elsewhere 005|004|02|198.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.StatisticsReporter2
import kotlin.jvm.internal.Lambda

internal class HotGameViewHolderOnBindData17(private val outer: HotGameViewHolderOnBindData1) :
    Lambda<Unit>(2), (Int, GameBean?) -> Unit {
    override fun invoke(p1: Int, p2: GameBean?) {
        StatisticsReporter2.report(outer.holder.eventId("02"), 2, outer.holder.buildReportMap(p1, p2))
    }
}
