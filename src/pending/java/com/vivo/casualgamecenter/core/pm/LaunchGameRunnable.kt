/*
 * A Runnable that queues a game-mode or normal-mode task for the game, then opens the installed
 * package's launcher activity in a new task. The intent is tagged with a "fromPackage" extra.
 */
package com.vivo.casualgamecenter.core.pm

import android.content.Context
import android.content.Intent
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.DownloadTaskManager
import com.vivo.game.account.GameModeTask
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.NormalModeTask

/**
 * 启动游戏任务类
 */
class LaunchGameRunnable(
    private val gameBean: GameBean,
    private val context: Context,
    private val pkgName: String
) : Runnable {
    override fun run() {
        if (GlobalSettings.isGameMode()) {
            DownloadTaskManager.getInstance().addTask(GameModeTask.create(gameBean))
        } else {
            DownloadTaskManager.getInstance().addTask(NormalModeTask.create(gameBean))
        }
        val launchIntent = context.packageManager.getLaunchIntentForPackage(pkgName)
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-Activity
        // context.
        launchIntent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent?.putExtra("fromPackage", "com.vivo.game")
        // If the package has no launch intent, nothing is started, but the task queued above stays
        // queued.
        launchIntent?.let {
            context.startActivity(launchIntent)
        }
    }
}
