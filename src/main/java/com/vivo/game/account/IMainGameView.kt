package com.vivo.game.account

import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean

/** The game-mode home as its presenter sees it. */
interface IMainGameView : IBaseView {
    fun onGetPermissionResult()

    /**
     * Kept apart from onGetPermissionResult; it is called when the phone state may be read.
     */
    fun onReadPhoneStateGranted()

    fun onGetGlobalConfig(globalConfigBean: GlobalConfigBean)

    fun showUpdateInfoDialog(updateInfoBean: UpdateInfoBean)
}
