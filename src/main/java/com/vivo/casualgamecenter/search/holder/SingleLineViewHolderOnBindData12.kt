/*
 * Each call reads the experiment flag again, so a change to the flag takes effect on the next
 * report.
 */
package com.vivo.casualgamecenter.search.holder

import com.vivo.game.account.SearchExperiment
import kotlin.jvm.internal.Lambda

// 按开关返回跳转来源
internal object SingleLineViewHolderOnBindData12 : Lambda<String>(0), () -> String {
    override fun invoke(): String = if (SearchExperiment.flag.isEnabled) {
        "jump_search_result"
    } else {
        "jump_search_associate"
    }
}
