/*
 * Settings screen built on the MVP base activity. bindView looks up the rows, makes this activity
 * their click listener and fills in the title, the current version and the personalized-recommend
 * switch. onClick sends each row either to an update check or to a VRouter destination, and
 * reports some clicks first. Turning the recommend switch reports the new state, then saves it
 * through GlobalSettings on TaskExecutor.
 */
package com.vivo.casualgamecenter.page.setting

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.base.BaseMVPActivity
import com.vivo.casualgamecenter.widgets.header.HeaderTitleView
import com.vivo.casualgamecenter.widgets.moveboolbutton.BbkMoveBoolButton
import com.vivo.game.account.BuildConfig
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ISettingView
import com.vivo.game.account.ReportSender
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.SettingPresent
import com.vivo.game.account.VRouter
import com.vivo.game.account.TaskExecutor
import com.vivo.game.account.UpdateManager

class SettingActivity : BaseMVPActivity<SettingPresent>(), ISettingView, View.OnClickListener {
    private var mSettingHeaderTitleView: HeaderTitleView? = null
    private var mRlyPrivacy: RelativeLayout? = null
    private var mRlySDcardLocalInstall: RelativeLayout? = null
    private var mLlyUpdateVersion: RelativeLayout? = null
    private var mLlyFAQ: RelativeLayout? = null
    private var mTvPresentVersion: TextView? = null

    private var mThirdSplitLine: View? = null
    private var mMoveBoolButtonRecommend: BbkMoveBoolButton? = null
    /**
     * One listener instance is kept for the activity's lifetime and attached to the switch in
     * bindView.
     */
    private val mMoveBoolButtonListenerRecommend = RecommendSwitchListener()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun bindView() {
        mSettingHeaderTitleView = findViewById<HeaderTitleView>(R.id.setting_head_title)
        mSettingHeaderTitleView?.setTitleText(ResourceHelper.getString4(R.string.casual_mine_settings))
        mMoveBoolButtonRecommend =
            findViewById<BbkMoveBoolButton>(R.id.btn_personalized_recommend)
        mMoveBoolButtonRecommend?.setOnCheckedChangeListener(mMoveBoolButtonListenerRecommend)
        // The switch starts from the stored recommend status, the same value that SetRecommendTask
        // writes.
        mMoveBoolButtonRecommend?.isChecked = GlobalSettings.isRecommendStatus()
        mLlyUpdateVersion = findViewById<RelativeLayout>(R.id.lly_update)
        mLlyUpdateVersion?.setOnClickListener(this)
        mLlyFAQ = findViewById<RelativeLayout>(R.id.lly_faq_container)
        mLlyFAQ?.setOnClickListener(this)
        mTvPresentVersion = findViewById<TextView>(R.id.tv_present_version)
        // A null map means the package lookup failed, so the version text stays as the layout
        // defines it.
        val versionMap = getAPPVersionCode(this)
        if (versionMap != null) {
            val version =
                ResourceHelper.getString4(R.string.casual_mine_present) + " " + versionMap["appVersionName"]
            mTvPresentVersion?.text = version
        }

        mThirdSplitLine = findViewById(R.id.third_split_line)
        mRlySDcardLocalInstall =
            findViewById<RelativeLayout>(R.id.lly_sdcard_local_install_container)
        // The local install entry is only shown in test builds with test mode switched on
        if (BuildConfig.TEST_MODE) {
            val global = GlobalSettings.getGlobalConfig()
            // Both checks must pass. When TEST_MODE is on but openTestMode is off, the row and its
            // split line are hidden and get no click listener, so onClick never receives that
            // row's id.
            if (global.openTestMode) {
                mThirdSplitLine?.visibility = View.VISIBLE
                mRlySDcardLocalInstall?.visibility = View.VISIBLE
                mRlySDcardLocalInstall?.setOnClickListener(this)
            } else {
                mThirdSplitLine?.visibility = View.GONE
                mRlySDcardLocalInstall?.visibility = View.GONE
            }
        } else {
            mThirdSplitLine?.visibility = View.GONE
            mRlySDcardLocalInstall?.visibility = View.GONE
        }


        mRlyPrivacy = findViewById<RelativeLayout>(R.id.lly_privacy_container)
        mRlyPrivacy?.setOnClickListener(this)
    }

    override fun init() {
        setStatusBarDefault()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.lly_update -> {
                // The click is reported before the update check starts on the shared updater,
                // which is given this activity as its context.
                ReportSender.reportClick("010|001|01|198", 2, null)
                UpdateManager.getUpdater().check(this)
            }
            // The webview destination gets its target through the url extra on the outgoing
            // intent, and this row sends no click report.
            R.id.lly_privacy_container -> VRouter.navigation(this, "/webview") {
                configureIntent { intent ->
                    intent.putExtra("url", "https://policy.example/privacy")
                }
            }
            R.id.lly_faq_container -> {
                ReportSender.reportClick("010|003|01|198", 2, null)
                VRouter.navigation(v.context, "/faq")
            }
            R.id.lly_sdcard_local_install_container -> {
                VRouter.navigation(v.context, "/test")
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both exposures are sent on every resume, not only the first one, so returning from the
        // webview, FAQ or update flow reports them again.
        ReportSender.reportExpose("010|002|02|198", 1, null)
        ReportSender.reportExpose("010|001|02|198", 1, null)
    }

    override fun createPresenter(): SettingPresent {
        return SettingPresent(this, this)
    }

    /**
     * On success, returns versionName under appVersionName and versionCode as a decimal string
     * under currentVersionCode; bindView reads only appVersionName.
     */
    private fun getAPPVersionCode(context: Context): HashMap<String, String>? {
        val map = HashMap<String, String>()
        val pm = context.packageManager
        try {
            val packInfo = pm.getPackageInfo(context.packageName, 0)
            val versionName: String = packInfo.versionName!!
            val versionCode = packInfo.versionCode.toString()
            map["appVersionName"] = versionName
            map["currentVersionCode"] = versionCode
            return map
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }

    override fun provideContentViewId(): Int {
        return R.layout.casual_game_setting_activity_view
    }

    private class RecommendSwitchListener : BbkMoveBoolButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: BbkMoveBoolButton?, isChecked: Boolean) {
            val values = HashMap<String, String>()
            // The reported btn_status is "0" when the switch turns on and "1" when it turns off.
            values["btn_status"] = if (isChecked) "0" else "1"
            ReportSender.reportClick("010|002|01|198", 2, values)
            // The save is posted to TaskExecutor so the click callback does not perform the write
            // itself; the task takes the new state at the moment of the click.
            TaskExecutor.execute(SetRecommendTask(isChecked))
        }

        /**
         * Holds the switch state as an immutable value, so the later run saves exactly the state
         * that was reported with the click.
         */
        private class SetRecommendTask(val enabled: Boolean) : Runnable {

            override fun run() {
                GlobalSettings.saveRecommendStatus(enabled)
            }
        }
    }
}
