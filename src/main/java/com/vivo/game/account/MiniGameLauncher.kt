/*
 * Opens the mini game center app. With no network it does nothing. Otherwise it starts the app
 * when it is installed, or opens its details page in an app store through a market URI when it is
 * not.
 */
package com.vivo.game.account

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

internal object MiniGameLauncher {

    private const val MINI_GAME_PACKAGE = "com.vivo.minigamecenter"

    fun openMiniGameCenter(context: Context) {
        val isNetworkAvailabe = NetworkUtils.isNetworkAvailable()
        if (!isNetworkAvailabe) {
            return
        }
        if (isPackageInstalled(context, MINI_GAME_PACKAGE)) {
            launchPackage(context, MINI_GAME_PACKAGE)
        } else {
            openAppStoreDetail(context)
        }
    }

    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        return try {
            val packageManager = context.packageManager
            packageManager?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            // The package counts as installed when getPackageInfo returns without throwing
            // NameNotFoundException.
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun launchPackage(context: Context, packageName: String) {
        val packageManager = context.packageManager
        val launchIntent = packageManager?.getLaunchIntentForPackage(packageName)
        // A package with no launcher activity yields null, and then nothing starts.
        if (launchIntent != null) {
            context.startActivity(launchIntent)
        }
    }

    private fun openAppStoreDetail(context: Context) {
        val intent = Intent()
        val builder = Uri.Builder()
            .scheme("market")
            .authority("details")
            .appendQueryParameter("id", MINI_GAME_PACKAGE)
        val url = builder.build()
        val appStorePackage = "com.evmerel.appstore"
        intent.setPackage(appStorePackage)
        intent.data = url
        // The caller's package name and version code travel with is_auto_down set to false, all
        // inside one map extra under "param".
        val params = HashMap<String, String>()
        params["is_auto_down"] = "false"
        params["th_name"] = context.packageName
        params["th_version"] = 1290.toString()
        intent.putExtra("param", params)
        context.startActivity(intent)
    }
}
