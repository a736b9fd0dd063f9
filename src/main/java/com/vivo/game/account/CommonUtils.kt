/*
 * Helpers that check whether an app package is installed and pass a package name or URL to an
 * external store or browser activity. They keep no state between calls. openInAppStore starts the
 * store only if resolveActivity finds a handler, and logs otherwise. openInBrowser starts nothing,
 * and logs nothing, when the fixed browser package is missing.
 */
package com.vivo.game.account

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.vivo.ic.VLog
import java.util.HashMap

object CommonUtils {

    const val TAG = "CommonUtils"
    const val APP_STORE_PACKAGE = "com.evmerel.appstore"
    const val TH_NAME_KEY = "th_name"
    const val AUTO_DOWN_KEY = "is_auto_down"
    const val TH_VERSION_KEY = "th_version"

    const val BROWSER_PACKAGE = "com.vivo.browser"

    /**
     * Returns true whenever getPackageInfo with flags 0 succeeds. Only NameNotFoundException maps
     * to false; any other exception propagates.
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun openInAppStore(context: Context, packageName: String) {
        val intent = Intent()
        val skipUri: Uri = Uri.Builder().scheme("market").authority("details")
            .appendQueryParameter("id", packageName).build()
        intent.`package` = APP_STORE_PACKAGE
        intent.data = skipUri
        val map = HashMap<String, String>()
        map[AUTO_DOWN_KEY] = "false"
        map[TH_NAME_KEY] = "com.vivo.casualgamecenter.core"
        map[TH_VERSION_KEY] = 1290.toString()
        // HashMap is Serializable, so the whole map travels as one extra under the params key.
        intent.putExtra("params", map)
        if (null != context.packageManager.resolveActivity(intent, 0)) {
            context.startActivity(intent)
        } else {
            VLog.d(TAG, "start app store failed!")
        }
    }

    fun openInBrowser(context: Context, downloadUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(downloadUrl)
        val packageManager = context.packageManager
        if (CommonUtils.isPackageInstalled(BROWSER_PACKAGE, packageManager)) {
            intent.`package` = BROWSER_PACKAGE
            context.startActivity(intent)
        }
    }
}
