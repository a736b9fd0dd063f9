/*
 * Shows a loading screen while a game starts, driving a progress bar from a timer. onCreate resets
 * the shared progress manager, queues the launch with the app manager and starts the tick.
 * onResume starts the queued launch, and launch raises the target. The launch result either pushes
 * the target to the maximum or closes the page. The tick finishes the page once progress reaches
 * the maximum.
 */
package com.vivo.casualgamecenter.page.gameloading

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.pm.launchApp
import com.vivo.game.account.AppContext
import com.vivo.game.account.GameLoadingProcessManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ImageLoaderHelper

/**
 * "/gameloading": the loading screen of a game that the plug-in engine runs (PackageStatusManager.
 * launchByVA, extras icon, gameName, pkgName). The launch waits in AppContext's app manager until
 * the page is shown, then goes to the engine; the bar moves toward 99 while the game starts and the
 * page closes once it has started (or could not start).
 */
class GameLoadingActivity : Activity() {

    private val mHandler = Handler(Looper.getMainLooper())
    private var mProgressBar: ProgressBar? = null
    /**
     * The value updateProcess moves toward on each tick. launch sets it to 90, and a started
     * launch sets it to the maximum.
     */
    private var mTargetProcess = GameLoadingProcessManager.PROCESS_START

    private val mTick = object : Runnable {
        override fun run() {
            val process = GameLoadingProcessManager.getInstance().updateProcess(mTargetProcess)
            mProgressBar?.progress = process
            // Finishing here is how a successful start closes the page.
            if (process >= GameLoadingProcessManager.MAX_PROCESS) {
                finish()
            } else {
                mHandler.postDelayed(this, TICK)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pkgName = intent.getStringExtra("pkgName")
        // Without a package there is nothing to launch, so the page closes before inflating its
        // layout.
        if (pkgName.isNullOrEmpty()) {
            finish()
            return
        }
        setContentView(R.layout.casual_game_loading_activity)
        mProgressBar = findViewById(R.id.pb_game_loading)
        findViewById<TextView>(R.id.tv_game_name)?.text = intent.getStringExtra("gameName")
        ImageLoaderHelper.loadIcon(
            findViewById<ImageView>(R.id.iv_game_icon), intent.getStringExtra("icon"),
            R.drawable.casual_widgets_default_game_icon, R.drawable.casual_widgets_default_game_icon
        )
        GameLoadingProcessManager.getInstance().reset()
        AppContext.getAppManager().setPendingLaunch(Runnable { launch(pkgName) })
        mHandler.post(mTick)
    }

    override fun onResume() {
        super.onResume()
        val appManager = AppContext.getAppManager()
        if (appManager.isLaunchPending()) {
            appManager.startLaunch()
        }
    }

    private fun launch(pkgName: String) {
        mTargetProcess = LAUNCHING_PROCESS
        val timeout = GlobalSettings.getGlobalConfigMultiProcess().pluginAppLaunchTimeout
        AppContext.getAppManager().launchApp(pkgName, timeout) { started ->
            mHandler.post {
                if (started) {
                    mTargetProcess = GameLoadingProcessManager.MAX_PROCESS
                } else {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Stops the tick and drops any posted launch result, so neither runs after the activity is
        // gone. The progress manager is then cancelled.
        mHandler.removeCallbacksAndMessages(null)
        GameLoadingProcessManager.getInstance().cancel()
        super.onDestroy()
    }

    companion object {
        private const val TICK = 50L
        private const val LAUNCHING_PROCESS = 90
    }
}
