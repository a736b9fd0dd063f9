package com.vivo.game.account

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Whether an app is on the phone, and the app store's page of a package. */
class PackageChecker private constructor() {

    /**
     * getPackageInfo throws NameNotFoundException for an absent package. From Android 11, a
     * package not visible to this app also reads as absent.
     */
    fun isInstalled(pkgName: String, packageManager: PackageManager): Boolean = try {
        packageManager.getPackageInfo(pkgName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun openStorePage(context: Context, pkgName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName"))
        // The intent is pinned to one store app. If that app is missing, startActivity throws and
        // the error is only logged.
        intent.setPackage("com.evmerel.appstore")
        // NEW_TASK lets a context that is not an activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.w("PackageChecker", "open store page error ", e)
        }
    }

    companion object {
        /**
         * There is one shared instance; the constructor is private.
         */
        val instance = PackageChecker()
    }
}
