/*
 * Builds the screen's layout, then creates and attaches a presenter, and holds back the
 * presenter's start until the user accepts the privacy policy. On create, initPresenter shows a
 * consent dialog when consent is missing, unless this screen is the policy page itself. The
 * presenter starts at once if consent already exists or this is that page; otherwise it starts
 * only when the user accepts. Accepting runs PolicyRefreshTask, initialises modules, reports the
 * launch and then starts the presenter, while declining or cancelling finishes the activity. On
 * each resume it resumes pending app-context work and broadcasts the first pending game install to
 * InstallCompletedReceiver.
 */
package com.vivo.casualgamecenter.core.base

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.utils.dialog.CustomBottomDialog
import com.vivo.casualgamecenter.core.utils.download.InstallCompletedReceiver
import com.vivo.game.account.AppContext
import com.vivo.game.account.BaseMVPPresenter
import com.vivo.game.account.ClickGuard
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.InstallTracker
import com.vivo.game.account.ListUtils
import com.vivo.game.account.ModuleInitializer
import com.vivo.game.account.R
import com.vivo.game.account.ReportSender
import com.vivo.game.account.TaskExecutor
import com.vivo.game.account.VRouter

/**
 * MVP架构中的Activity基类
 */
abstract class BaseMVPActivity<T : BaseMVPPresenter<*>> : BaseActivity() {
    companion object {
        const val POLICY_URL = "https://activity.example/gameactivity/wk21070828d00470"
        /**
         * Character offsets in the HTML-rendered notice text where the clickable policy link goes;
         * the end is exclusive, so 146..155 covers nine characters.
         */
        const val POLICY_START = 146
        const val POLICY_END = 155
    }

    /**
     * JvmField exposes this as a plain field to Java subclasses; it stays null until initPresenter
     * runs.
     */
    @JvmField
    protected var mPresenter: T? = null
    /**
     * Kept so that onDestroy can dismiss the dialog if it is still open when the activity is
     * destroyed.
     */
    private var mNoticeDialog: CustomBottomDialog? = null

    abstract fun provideContentViewId(): Int

    abstract fun createPresenter(): T

    /**
     * The layout is set before initPresenter runs, so the content view exists before the presenter
     * is created, attached or started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(provideContentViewId())
        initPresenter()
    }

    // Public, so that a screen can be the Stoppable page of its presenter.
    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mNoticeDialog != null) {
            mNoticeDialog?.dismiss()
            mNoticeDialog = null
        }
    }

    open fun initPresenter() {
        mPresenter = createPresenter()
        mPresenter?.attach()
        // The policy page itself opens this activity with POLICY_URL as "url" and no link data; skipping
        // the notice there keeps it from stacking a second dialog over the page the user asked to read.
        // A deep link's query parameters also become extras, so a link never counts as that page.
        if (intent?.data != null || POLICY_URL != intent?.getStringExtra("url")) {
            handlePolicyNotice()
        }
        // The presenter starts now only if consent was already given or this is the policy page;
        // otherwise its start waits for the dialog's accept handler.
        if (GlobalSettings.isAgreePrivatePolicy() || (intent?.data == null && POLICY_URL == intent?.getStringExtra("url"))) {
            mPresenter?.start()
        }
    }

    private fun handlePolicyNotice() {
        // Once consent is recorded, no dialog is built, so mNoticeDialog stays null.
        if (GlobalSettings.isAgreePrivatePolicy()) {
            return
        }
        mNoticeDialog = CustomBottomDialog(this, R.layout.mini_view_policy_dialog)
        mNoticeDialog?.setTitleText(getString(R.string.casual_common_notice_policy_title))
        val message = Html.fromHtml(getString(R.string.casual_common_notice_policy_content))
        val spannable = SpannableString(message)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (ClickGuard.isFastClick) {
                    return
                }
                VRouter.navigation(this@BaseMVPActivity, "/webview") {
                    configureIntent {
                        it.putExtra("url", POLICY_URL)
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = resources?.getColor(R.color.casual_widgets_color_415FFF) ?: ds.linkColor
                ds.bgColor = -1
                ds.isUnderlineText = false
            }
        }, POLICY_START, POLICY_END, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        mNoticeDialog?.setContent(spannable)
        // The accept steps run in order: the dialog closes, consent is saved through the executor,
        // the modules are initialised, the launch is reported, and only then does the presenter
        // start.
        mNoticeDialog?.setPositiveListener {
            if (mNoticeDialog?.isShowing == true) {
                mNoticeDialog?.dismiss()
            }
            // 隐私协议状态重置
            TaskExecutor.execute(PolicyRefreshTask())
            // 初始化各个模块
            val application = application
            ModuleInitializer.initAds(application)
            ModuleInitializer.initPush(application)
            ModuleInitializer.initStatistics(application)
            ModuleInitializer.initDefault()
            ModuleInitializer.initCrash(application)
            // 上报启动信息
            reportAppStart(this@BaseMVPActivity)
            mPresenter?.start()
        }
        // Decline and cancel share one handler that closes the activity, so the presenter never
        // starts without consent.
        val listener: (View) -> Unit = {
            if (mNoticeDialog?.isShowing == true) {
                mNoticeDialog?.dismiss()
            }
            finish()
        }
        mNoticeDialog?.setNegativeListener(listener)
        mNoticeDialog?.setOnCancelListener(listener)
        mNoticeDialog?.show()
    }

    override fun onResume() {
        super.onResume()
        try {
            AppContext.getInstance().resumePending()
        } catch (e: Throwable) {
            // 恢复失败时忽略异常
            TAG
        }
        // Only the first pending install is broadcast on each resume; a null list or an empty list
        // skips the broadcast.
        val installedGames = InstallTracker.pendingInstalls()
        if (installedGames != null && !ListUtils.isNullOrEmpty(installedGames)) {
            val intent = Intent()
            intent.action = "com.vivo.casualgamecenter.action.GAME_INSTALL_COMPLETED"
            // The explicit component sends the broadcast only to InstallCompletedReceiver.
            intent.setComponent(ComponentName(this, InstallCompletedReceiver::class.java))
            intent.putExtra("gameIcon", installedGames[0].icon)
            intent.putExtra("gameName", installedGames[0].gameName)
            intent.putExtra("pkgName", installedGames[0].pkgName)
            intent.putExtra("isGame", installedGames[0].isGame)
            sendBroadcast(intent)
        }
    }

    private fun reportAppStart(activity: Activity) {
        val intent = activity.intent
        val sourcePkg = intent.getStringExtra("sourcePkg")
        val sourceType = intent.getStringExtra("sourceType")
        // Missing or empty extras fall back to "desktop"; for example, a null sourcePkg with
        // sourceType "push" gives source_pkg=desktop and source_type=push.
        val tempPkg = if (sourcePkg.isNullOrEmpty()) "desktop" else sourcePkg
        val tempType = if (sourceType.isNullOrEmpty()) "desktop" else sourceType
        val reportMap: MutableMap<String, String> = HashMap()
        reportMap["source_pkg"] = tempPkg
        reportMap["source_type"] = tempType
        // "1" marks game (mini game) mode and "0" study mode in the report.
        reportMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.report("001|001|28|198", 2, null, reportMap, false)
        ReportSender.reportEvent("00001|198", reportMap)
    }
}
