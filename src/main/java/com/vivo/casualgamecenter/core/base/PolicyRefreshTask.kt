/*
 * Clears the study pull-down guide setting, then records that the privacy policy was agreed.
 */
package com.vivo.casualgamecenter.core.base

import com.vivo.game.account.GlobalSettings

class PolicyRefreshTask : Runnable {
    override fun run() {
        GlobalSettings.clearStudyPullDownGuide()
        GlobalSettings.saveAgreePrivatePolicy()
    }
}
