/*
 * Before a click is handled, shows the progress indicator on the holder's game icon if that view
 * exists.
 */
package com.vivo.casualgamecenter.search.holder

import kotlin.jvm.internal.Lambda

internal class SingleLineViewHolderOnBindData14(private val outer: SingleLineViewHolderOnBindData1) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        outer.holder.getGameIconView()?.showProgress()
    }
}
