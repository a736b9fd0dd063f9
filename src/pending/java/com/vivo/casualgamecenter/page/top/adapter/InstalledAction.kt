/*
 * Forwards the installed event to the holder's game icon view.
 */
package com.vivo.casualgamecenter.page.top.adapter

class InstalledAction(private val outer:BindDataCallbacks) : () -> Unit {
    override fun invoke() {
        outer.holder.gameIconView.onInstalled()
    }

}
