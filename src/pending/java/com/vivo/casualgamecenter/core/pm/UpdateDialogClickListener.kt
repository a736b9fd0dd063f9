/*
 * Responds to a dialog click by looking up a newer build of the game on the main dispatcher. For
 * states 50 or 230 it resumes the existing download, and otherwise it queues a fresh download job.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.content.DialogInterface
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.NetworkUtils
import com.vivo.game.download.GameDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class UpdateDialogClickListener(private val gameBean: GameBean,private val context: Context):
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Every button index reaches this, since which is never checked.
        GlobalScope.launch(Dispatchers.Main) {
            // The inner gameBean is the newer one; a null result or a null package name ends the
            // coroutine without action.
            PackageStatusManager.findNewerGame(gameBean)?.let {gameBean ->
                gameBean.pkgName?.let {pkg ->
                    val obtainedState = PackageStatusManager.getPkgStateFlow(pkg, true)?.first()
                    // States 50 and 230 resume the existing job instead of queuing a new one
                    if (obtainedState?.status == 50 || obtainedState?.status == 230) {
                        GameDownloader.retryJob(pkg)
                    }else{
                        gameBean.downloadStatus = 0
                        // Off Wi-Fi, the package is allowed direct download before its job is
                        // added.
                        if(!NetworkUtils.isWifiConnected()){
                            GameDownloader.addAllowDirectDownloadPkg(pkg)
                        }
                        GameDownloader.addJob(PackageStatusManager.buildDownloadRequest(gameBean,context))
                    }
                }
            }
        }
    }
}
