/*
 * On dismiss, opens search using the context of the holder's item view, read at the moment the
 * callback runs.
 */
package com.vivo.casualgamecenter.search.holder

import kotlin.jvm.internal.Lambda

// 跳转到搜索
internal class SingleLineViewHolderOnBindData13(private val outer: SingleLineViewHolderOnBindData1) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        outer.holder.jumpToSearch(outer.holder.itemView.context)
    }
}
