/*
 * Handles a download-button click: it reads the package's status once, may show the mobile-network
 * dialog and return, may show the clean dialog and clear the caller's shouldDownload flag, and
 * otherwise downloads.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.NetworkUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.first

internal suspend fun checkDownloadBtnClick(
    pkgName: String,
    gameBean: GameBean,
    context: Context,
    shouldDownload: Ref.BooleanRef
) {
    // first() suspends until a status arrives; a null flow leaves pkgState null, which matches
    // none of the listed statuses.
    val pkgState =
        PackageStatusManager.getPkgStateFlow(pkgName, true)?.first()

    // When an update is needed on mobile data and the package is not in status 30, 40, 10 or 230,
    // the mobile network dialog is shown instead of downloading.
    if (PackageStatusManager.needUpdateGame(gameBean) != null && NetworkUtils.isMobileNetwork()) {
        if ((pkgState?.pkgStatus != 30) && (pkgState?.pkgStatus != 40)
            && (pkgState?.pkgStatus != 10) && (pkgState?.pkgStatus != 230
                    )
        ) {
            PackageStatusManager.showMobileNetDialog(gameBean, context)
            return
        }
    }

    when (pkgState?.pkgStatus) {
        10, 50, 40, 0, 501 -> {
            if (NetworkUtils.isNetworkAvailable()) {
                if (!GlobalSettings.isForceUseFlow(gameBean.pkgName!!)) {
                    PackageStatusManager.showCleanDialog(gameBean, context)
                    shouldDownload.element = false
                }
            }
        }
    }
    // The caller owns this flag, so a false passed in also skips the download.
    if (shouldDownload.element) {
        PackageStatusManager.download(gameBean, context)
    }
}
