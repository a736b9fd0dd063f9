/*
 * Forwards the pre-click event to the holder's game icon view.
 */
package com.vivo.casualgamecenter.page.top.adapter

class PreClickAction(private val outer: BindDataCallbacks):() -> Unit {

    override fun invoke() {
        outer.holder.gameIconView.onPreClick()
    }
}
