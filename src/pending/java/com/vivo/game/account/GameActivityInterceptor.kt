/*
 * Screens activity starts and permission checks for the plugin client. shouldBlockStartActivity
 * returns true to block intents aimed at the SDK plugin package when processType is 0, and
 * vivogame links whose t_from is Privilege, which also posts DialogTask. Vivomarket details
 * intents for the app store gain the current package as an extra and are allowed through.
 * checkPermission ignores its arguments and schedules ForbidDialogTask once per instance if the
 * current package is on the configured forbid list.
 */
package com.vivo.game.account

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils

class GameActivityInterceptor : ActivityInterceptor {

    /**
     * Set after the first schedule, so one interceptor posts ForbidDialogTask at most once.
     */
    private var hasShowForbidLoginDialog = false

    override fun shouldBlockStartActivity(
        callingPackage: String?,
        intent: Intent?,
        resolvedType: String?,
        resultTo: IBinder?,
        resultWho: String?,
        requestCode: Int,
        startFlags: Int,
        bOptions: Bundle?
    ): Boolean {
        // 拦截指向账号SDK插件的启动
        if ("com.vivo.sdkplugin" == intent?.`package` && PluginClient.get().processType == 0) {
            return true
        }

        // 特权入口拉起游戏时弹出提示并拦截
        if ("vivogame" == intent?.data?.scheme) {
            intent.data?.let {
                val value = it.getQueryParameter("t_from")
                // The match ignores case, so "privilege" and "PRIVILEGE" also block.
                if (value != null && value.equals("Privilege", true)) {
                    TaskScheduler.post(DialogTask)
                    return true
                }
            }
        }

        // 跳转应用商店详情页时附带当前包名
        if ("vivomarket" == intent?.data?.scheme && "details" == (intent.data?.host ?: null)
            && "com.evmerel.appstore" == intent.`package`) {
            val pluginClient = PluginClient.get()
            // Mutates the caller's intent in place; false is still returned, so the start proceeds
            // with the extra attached.
            intent.putExtra("com.evmerel.appstore.ikey.REAL_TRACE_PKG", pluginClient.getCurrentPackage())
        }

        return false
    }

    override fun checkPermission(permission: String?, pid: Int, uid: Int) {
        val forbidPackageList = HashSet<String>()
        // The config is parsed again on every call, and a null or empty array leaves the set
        // empty.
        val jsonArray =
            JsonParser.parseArray(GlobalSettings.COMPANION.getConfig().getForbidThirdLoginPackageList())
        if (jsonArray != null && jsonArray.length() > 0) {
            for (index in 0 until jsonArray.length()) {
                val packageName: String = jsonArray.optString(index)
                // Empty strings are skipped so they never match a package.
                if (!TextUtils.isEmpty(packageName)) {
                    forbidPackageList.add(packageName)
                }
            }
        }
        // With no configured packages the check ends here and no dialog is scheduled.
        if (forbidPackageList.isEmpty()) return

        val pluginClient = PluginClient.get()
        if (forbidPackageList.contains(pluginClient.getCurrentPackage())) {
            if (!hasShowForbidLoginDialog) {
                TaskScheduler.postDelayed(ForbidDialogTask, 5000)
                hasShowForbidLoginDialog = true
            }
        }
    }
}
