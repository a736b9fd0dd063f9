/*
 * Acts on a package's current status. It pauses, retries, resumes, enqueues and launches, or
 * starts a new download job. It takes only the first value of the manager's status flow, so the
 * decision rests on a snapshot at call time. Because first() suspends, this must run in a
 * coroutine.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.DownloadPolicy
import com.vivo.game.account.DownloadTaskManager
import com.vivo.game.account.GameModeTask
import com.vivo.game.account.GameStartHelper
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.NormalModeTask
import com.vivo.game.download.GameDownloader
import kotlinx.coroutines.flow.first

/**
 * 根据包状态，开始或恢复安装，如果没有下载任务，则新建下载任务
 */
suspend fun downloadPackage(pkgName: String, gameBean: GameBean, context: Context) {
    //根据状态进行不同的操作
    val bean = PackageStatusManager.getPkgStateFlow(pkgName, true)?.first()
    // If the flow or the bean is null, the status is null and matches no branch, so the call does
    // nothing.
    when (bean?.statusCode) {
        30, 10 -> {
            //暂停
            GameDownloader.pauseJob(pkgName)
        }
        50, 230 -> {
            //重试任务
            GameStartHelper.saveHistoryAfterInstall(gameBean)
            GameDownloader.retryJob(pkgName)
        }
        40 -> {
            // When policy forbids mobile downloads, the package is added to the direct-download
            // set before the job is resumed.
            if (!DownloadPolicy.isMobileDownloadAllowed()) {
                GameDownloader.addAllowDirectDownloadPkg(pkgName)
            }
            //恢复
            GameDownloader.continueJob(pkgName)
        }
        500 -> {
            PackageStatusManager.enqueueAndLaunch(gameBean, context)
        }
        // Codes 0 and 501 both record history, queue a mode-specific task and add a new download
        // job. Only code 0 also runs the network and size checks first.
        0, 501 -> {
            //加先存储历史
            GameStartHelper.saveHistoryAfterInstall(gameBean)
            GameStartHelper.saveHistoryInTopAfterInstall(gameBean)
            if (GlobalSettings.isGameMode()) {
                DownloadTaskManager.getInstance().addTask(GameModeTask.create(gameBean))
            } else {
                DownloadTaskManager.getInstance().addTask(NormalModeTask.create(gameBean))
            }
            if (bean?.statusCode == 0) {
                //判断网络是否可访问
                PackageStatusManager.checkNetWork(context)
                //提示安装包大小
                PackageStatusManager.checkApkSize(gameBean, context)
            }
            if (!DownloadPolicy.isMobileDownloadAllowed()) {
                GameDownloader.addAllowDirectDownloadPkg(pkgName)
            }
            //新增下载任务
            GameDownloader.addJob(
                PackageStatusManager.buildDownloadRequest(
                    gameBean,
                    context
                )
            )
        }
    }
}
