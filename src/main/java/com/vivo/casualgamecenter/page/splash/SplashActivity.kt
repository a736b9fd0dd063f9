/*
 * Shows a splash screen, runs launch work off the main thread, then opens one of two main screens
 * and closes itself. onCreate sets up a full-screen window and may initialize modules and send a
 * start report, all before calling super.onCreate. init starts a background task that runs any
 * pending launch and keeps the splash up for at least 500 ms. Its callback calls goToMain, which
 * picks the route from the stored game-mode flag and passes on the source values taken from the
 * intent's data URI.
 */
package com.vivo.casualgamecenter.page.splash

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.base.BaseMVPActivity
import com.vivo.game.account.AppContext
import com.vivo.game.account.BackgroundTask
import com.vivo.game.account.BasePreferencesManager
import com.vivo.game.account.GuideDialogHelper
import com.vivo.game.account.ISplashView
import com.vivo.game.account.ModuleInitializer
import com.vivo.game.account.ResultCallback
import com.vivo.game.account.SplashPresenter
import com.vivo.game.account.ReportSender
import com.vivo.game.account.VRouter
import com.vivo.ic.VLog

class SplashActivity : BaseMVPActivity<SplashPresenter>(), ISplashView {

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this, this)
    }

    private fun reportAppStart() {
        val intent = getIntent()
        val sourcePkg = intent.getStringExtra("sourcePkg")
        val sourceType = intent.getStringExtra("sourceType")

        // TextUtils.isEmpty is true for null, so a missing or empty extra becomes "desktop". The
        // !! is reached only for non-empty values and cannot throw.
        val pkg = if (TextUtils.isEmpty(sourcePkg)) "desktop" else sourcePkg!!
        val type = if (TextUtils.isEmpty(sourceType)) "desktop" else sourceType!!

        val data: HashMap<String, String> = HashMap()
        data["source_pkg"] = pkg
        data["source_type"] = type
        // Records the same game-mode flag that goToMain later uses to choose its route.
        data["mode"] = if (BasePreferencesManager.isGameMode()) "1" else "0"
        ReportSender.report("00001|198", data)
    }

    override fun bindView() {}

    override fun init() {
        BackgroundTask().run(Runnable {
            val start = System.currentTimeMillis()
            if (AppContext.appManager.instance().isLaunchPending()) {
                AppContext.appManager.instance().startLaunch()
            }

            // keep the splash visible for at least 500 ms
            val delay = 500 - (System.currentTimeMillis() - start)
            if (delay > 0) {
                try {
                    Thread.sleep(delay)
                } catch (e: InterruptedException) {
                    // interrupted: continue without waiting
                }
            }
        }).then(object : ResultCallback<Void?>{
            override fun onResult(resultOk: Boolean, data: Void?) {
                // resultOk is ignored, so navigation happens even when the task reports failure.
                goToMain()
            }
        })
    }

    private fun goToMain() {
        // These come from the data URI's query, not from the extras that reportAppStart reads.
        // They stay null when there is no URI, and nulls are then put into the forwarded extras.
        var srcPkg: String? = null
        var srcType: String? = null

        try {
            val intent = getIntent()
            val srcUri = intent.data
            if (srcUri != null) {
                srcPkg = srcUri.getQueryParameter("sourcePkg")
                srcType = srcUri.getQueryParameter("sourceType")
            }
        } catch (e: Exception) {
            // A parse failure is only logged. Both values stay null and navigation still goes
            // ahead.
            VLog.e(TAG, "query source params error ", e)
        }

        // Both routes get the same two extras; only the target path differs.
        if (BasePreferencesManager.isGameMode()) {
            VRouter.navigation(this@SplashActivity,
                    "/maingame") {
                configureIntent {
                    it.putExtra("sourcePkg", srcPkg)
                    it.putExtra("sourceType", srcType)
                }
            }
        } else {
            VRouter.navigation(this,
                    "/mainstudy") {
                configureIntent {
                    it.putExtra("sourcePkg", srcPkg)
                    it.putExtra("sourceType", srcType)
                }
            }
        }

        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish()
    }


    override fun provideContentViewId(): Int {
        return R.layout.casual_splash_activity_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        GuideDialogHelper.studyMode = true

        setFullScreen()

        // Either flag triggers module initialization, but only the how-to-delete flag also sends
        // the start report below.
        if (BasePreferencesManager.isFirstLaunch() || BasePreferencesManager.isShowHowToDeleteFirstIn()) {
            ModuleInitializer.initialize(getApplication())
        }

        if (BasePreferencesManager.isShowHowToDeleteFirstIn()) {
            reportAppStart()
        }

        // The flag, window and initialization steps above run before the base class's setup.
        super.onCreate(savedInstanceState)
    }

    private fun setFullScreen() {
        // On API 23 and above, the light-status-bar flag is added. Below 23, it is left out, and
        // the transparent status bar colour is set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= 23) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            decorView.systemUiVisibility = option
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            decorView.systemUiVisibility = option
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }
}
