/*
 * Turns download, install and launch result broadcasts into dialogs, chosen by the intent action.
 * Every branch first checks BaseApplication.hasActivities. Without it, failure events are dropped,
 * while an install completion is stored as a GameBean in InstalledGameCache instead. Runtime
 * crashes share a per-game timestamp in MmkvStore, so a dialog appears only for a repeat crash
 * inside the window, and each crash refreshes the timestamp.
 */
package com.vivo.casualgamecenter.core.utils.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.utils.dialog.activity.FailedDialogActivity
import com.vivo.casualgamecenter.core.utils.dialog.activity.InstalledCompletedDialogActivity
import com.vivo.game.account.ActionMatcher
import com.vivo.game.account.BackgroundExecutor
import com.vivo.game.account.InstalledGameCache
import com.vivo.game.account.MmkvStore

class InstallCompletedReceiver : BroadcastReceiver() {

    companion object {

        const val TAG: String = "InstallCompletedReceiver"

        /**
         * 任务下载失败广播
         */
        const val ACTION_GAME_DOWNLOAD_FAILED: String = "com.vivo.casualgamecenter.action.GAME_DOWNLOAD_FAILED"

        /**
         * 安装失败广播
         */
        const val ACTION_GAME_INSTALL_FAILED: String = "com.vivo.casualgamecenter.action.GAME_INSTALL_FAILED"

        /**
         * 安装完成广播
         */
        const val ACTION_GAME_INSTALL_COMPLETED: String = "com.vivo.casualgamecenter.action.GAME_INSTALL_COMPLETED"

        /**
         * 启动游戏失败广播
         */
        const val ACTION_GAME_LAUNCH_FAILED: String = "com.vivo.casualgamecenter.action.GAME_LAUNCH_FAILED"

        /**
         * Built from the launch-failure action by ActionMatcher.wrapAction and may be null.
         * onReceive tests it only after the four constant actions, so any earlier match wins.
         */
        val ACTION_RUNTIME_CRASH: String? = ActionMatcher.wrapAction(ACTION_GAME_LAUNCH_FAILED)

        /**
         * Five minutes in milliseconds: a crash counts as a repeat only when the previous recorded
         * crash is newer than this.
         */
        const val RUNTIME_CRASH_WINDOW_MS: Long = 300_000L
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing action ends handling here. Each extra below may be null, and
        // isGame defaults to true when absent.
        val action = intent?.action ?: return
        val gameIcon = intent.getStringExtra("gameIcon")
        val gameName = intent.getStringExtra("gameName")
        val pkgName = intent.getStringExtra("pkgName")
        val isGame = intent.getBooleanExtra("isGame", true)

        if (action == ACTION_GAME_DOWNLOAD_FAILED) {
            if (!BaseApplication.hasActivities) {
                return
            }
            // The third argument tells FailedDialogActivity which failure occurred: "0" here, "1"
            // for install failure, and "2" for launch failure and repeated runtime crash.
            FailedDialogActivity.show(context, pkgName, "0", gameIcon, gameName)
        } else if (action == ACTION_GAME_INSTALL_COMPLETED) {
            if (!BaseApplication.hasActivities || InstalledGameCache.shouldCache()) {
                val installedAppBean = GameBean()
                installedAppBean.pkgName = pkgName
                installedAppBean.icon = gameIcon
                installedAppBean.gameName = gameName
                installedAppBean.isGame = isGame
                // A null list from getCacheList drops the bean silently. Otherwise inserting at
                // index 0 keeps the newest install first.
                InstalledGameCache.getCacheList()?.let {
                    val installedCacheList = it
                    installedCacheList.add(0, installedAppBean)
                }
                return
            }

            val intentToInstallCompleted = Intent(context, InstalledCompletedDialogActivity::class.java)
            // A receiver's context is not an Activity, so starting an activity from it needs a new
            // task.
            intentToInstallCompleted.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intentToInstallCompleted.putExtra("gameIcon", gameIcon)
            intentToInstallCompleted.putExtra("gameName", gameName)
            intentToInstallCompleted.putExtra("pkgName", pkgName)
            intentToInstallCompleted.putExtra("isGame", isGame)
            context?.startActivity(intentToInstallCompleted)
        } else if (action == ACTION_GAME_INSTALL_FAILED) {
            if (!BaseApplication.hasActivities) {
                return
            }
            FailedDialogActivity.show(context, pkgName, "1", gameIcon, gameName)
        } else if (action == ACTION_GAME_LAUNCH_FAILED) {
            if (!BaseApplication.hasActivities) {
                return
            }
            FailedDialogActivity.show(context, pkgName, "2", gameIcon, gameName)
        } else if (action == ACTION_RUNTIME_CRASH) {
            if (!BaseApplication.hasActivities) {
                return
            }
            // Only show the failure dialog when the previous crash was recent
            val lastCrashTime = MmkvStore.getLong("runtime_crash_time_$gameName", 0L)
            // The default of 0 makes the gap huge on a game's first crash, so no dialog appears.
            // For example, a crash stored 120000 ms ago gives 120000 < 300000, and the dialog
            // shows.
            if (System.currentTimeMillis() - lastCrashTime < RUNTIME_CRASH_WINDOW_MS) {
                FailedDialogActivity.show(context, pkgName, "2", gameIcon, gameName)
            }
            // The write is queued after the read above, so the check compares against the previous
            // crash. A null gameName turns the key into "runtime_crash_time_null", shared by all
            // unnamed games.
            BackgroundExecutor.execute(Runnable {
                MmkvStore.putLong("runtime_crash_time_$gameName", System.currentTimeMillis())
            })
        }
    }
}
