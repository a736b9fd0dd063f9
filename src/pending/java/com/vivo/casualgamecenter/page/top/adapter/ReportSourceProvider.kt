/*
 * Returns "select_top" when GlobalSettings reports a failed launch, otherwise "jump_mainstudy".
 */
package com.vivo.casualgamecenter.page.top.adapter

import com.vivo.game.account.GlobalSettings

class ReportSourceProvider : () -> String {

    override fun invoke(): String {
        return if(GlobalSettings.COMPANION.isLaunchFailed())"select_top" else "jump_mainstudy"
    }
}
