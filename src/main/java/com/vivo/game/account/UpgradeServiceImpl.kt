/*
 * Implements UpgradeInterface on top of UpgradeManager and the upgrade SDK. The three check
 * methods differ only in the check-type constant they pass to versionUpgradeCheck, and doStopQuery
 * forwards directly. initUpgrade initializes the SDK with an UpgradeIdentifier and registers the
 * exit callback and the dialog listener. It then switches the SDK builder to the named custom
 * dialog layout. The dialog field is shared with UpgradeDialogListener, which creates and
 * dismisses the progress dialog stored in it.
 */
package com.vivo.game.account

import android.app.Application
import android.content.Context
import com.vivo.upgradelibrary.UpgrageModleHelper
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback

class UpgradeServiceImpl : UpgradeInterface {

    companion object {

        private val EXIT_CALLBACK =
            OnExitApplicationCallback {
                // 升级内部退出应用约定实现
                GameSdkInitializer.exitApplication()
            }
    }

    /**
     * Bound to this instance, so its event handling reads and writes the dialog field below.
     */
    private val dialogListener: UpgradeManager.OnUpgradeEventListener = UpgradeDialogListener(this)

    internal var dialog: ProgressDialog? = null

    override fun checkUpgradeByHybrid(context: Context?) {
        UpgradeManager.versionUpgradeCheck(context, UpgradeManager.CHECK_BY_HYBRID_USER)
    }

    override fun doStopQuery() {
        UpgradeManager.doStopQuery()
    }

    override fun checkUpgradeByUser(context: Context?) {
        UpgradeManager.versionUpgradeCheck(context, UpgradeManager.CHECK_BY_USER)
    }

    override fun checkUpgradeWhenLaunch(context: Context?) {
        UpgradeManager.versionUpgradeCheck(context, UpgradeManager.CHECK_WHEN_LAUNCH)
    }

    override fun initUpgrade(application: Application) {
        UpgrageModleHelper.getInstance().initialize(
            application,
            UpgradeIdentifier()
        ) // 升级SDK初始化
        // 设置升级功能的回调
        UpgradeManager.setExitCallBack(EXIT_CALLBACK, dialogListener)
        val builder = UpgrageModleHelper.getInstance().getBuilder()
        builder.setIsCustomLayout(true)
        builder.setDialoglayoutXml("vivo_upgrade_casualgamecenter_upgrade_dialog_message")
    }
}
