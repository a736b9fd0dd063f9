/*
 * Supplies the holder's current source page on demand, so the value is read at each call.
 */
package com.vivo.casualgamecenter.search.holder

import kotlin.jvm.internal.Lambda

// 跳转来源：所在列表
internal class HotGameViewHolderOnBindData12(private val outer: HotGameViewHolderOnBindData1) :
    Lambda<String>(0), () -> String {
    override fun invoke(): String = outer.holder.sourcePage
}
