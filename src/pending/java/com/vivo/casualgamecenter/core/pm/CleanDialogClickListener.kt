/*
 * Decides where a dialog click sends the user by comparing this package's storage footprint (cache
 * plus data plus code size) with a tenth of the total size from StorageStatsManager. If the
 * footprint is below that tenth, or the privacy policy has not been agreed, it opens the cleaner
 * through PackageStatusManager; otherwise it routes to "/download". Both branches query sizes
 * asynchronously, so the decision runs in a callback after onClick has returned. Neither dialog
 * nor which is read, so every button starts the same flow.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.content.DialogInterface
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.Logger
import com.vivo.game.account.VRouter
import com.vivo.game.account.ResultCallback
import com.vivo.game.account.StorageStatsManager

internal class CleanDialogClickListener(private val context: Context) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Read once and captured by both callbacks; the threshold uses integer division, so
        // totalSize 1005 gives 100, and a combined size of 99 opens the cleaner while 100 goes on
        // to the policy check.
        val totalSize = StorageStatsManager.totalSize()
        // From Android O the package size comes from StorageStatsManager; older versions use the
        // PackageManager path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The package name is a fixed literal, not context.packageName, so the sizes are
            // always for that package.
            StorageStatsManager.queryPackageStats(
                context,
                "com.vivo.casualgamecenter",
                object : ResultCallback<StorageStatsManager.Stats> {

                    // The success flag is not read; only whether data is null changes the sums.
                    override fun onResult(success: Boolean, data: StorageStatsManager.Stats?) {
                        // A null result counts every size as 0, so it always leads to the cleaner.
                        if ((data?.cacheSize() ?: 0L) + (data?.dataSize()
                                ?: 0L) + (data?.codeSize() ?: 0L) < totalSize / 10) {
                            PackageStatusManager.jumpToIManagerClean(context)
                        } else if (GlobalSettings.isAgreePrivatePolicy()) {
                            VRouter.navigation(context, "/download"){
                                // The route's intent carries sourceFrom set to "full" in both API
                                // branches.
                                configureIntent { intent ->
                                    intent.putExtra(
                                        "sourceFrom",
                                        "full"
                                    )
                                }
                            }
                        } else {
                            PackageStatusManager.jumpToIManagerClean(context)
                        }
                    }
                })
        } else {
            try {
                // getPackageSizeInfo is looked up by reflection because the public API does not
                // expose it.
                val getPackageSizeInfo = PackageManager::class.java.getMethod(
                    "getPackageSizeInfo", String::class.java,
                    IPackageStatsObserver::class.java
                )
                // The receiver and the two arguments must match the signature looked up above; a
                // missing method or failed invoke throws into the catch below.
                getPackageSizeInfo.invoke(
                    context.packageManager, "com.vivo.casualgamecenter",
                    object : IPackageStatsObserver.Stub() {
                        // The result arrives asynchronously through the observer, after invoke has
                        // returned.
                        override fun onGetStatsCompleted(
                            pStats: PackageStats,
                            succeeded: Boolean
                        ) {
                            // This applies the same tenth-of-total-storage rule as the Android O
                            // branch.
                            if (pStats.cacheSize + pStats.dataSize + pStats.codeSize < totalSize / 10) {
                                // The succeeded flag is not checked, so the sizes in pStats are
                                // compared whatever its value.
                                PackageStatusManager.jumpToIManagerClean(context)
                            } else if (GlobalSettings.isAgreePrivatePolicy()) {
                                VRouter.navigation(
                                    context,
                                    "/download"
                                ){
                                    configureIntent { intent ->
                                        intent.putExtra(
                                            "sourceFrom",
                                            "full"
                                        )
                                    }
                                }
                            } else {
                                PackageStatusManager.jumpToIManagerClean(
                                    context
                                )
                            }
                        }
                    }
                )
            } catch (e: java.lang.Exception) {
                // Failures are logged without details, and the dialog still moves on to the
                // cleaner.
                Logger.error("PackageStatusManager", "getMemoryError")
                // Only exceptions thrown synchronously during lookup or invoke reach this catch;
                // ones raised later inside the observer callback do not.
                PackageStatusManager.jumpToIManagerClean(context)
            }
        }
    }

}
