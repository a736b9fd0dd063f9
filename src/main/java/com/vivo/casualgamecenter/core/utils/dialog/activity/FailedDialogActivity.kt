/*
 * Shows a bottom-anchored, dialog-like screen after a game or app fails to download, install or
 * launch, and lets the user retry through an external store or dismiss it. The companion show()
 * picks the route. A launch failure ("2") whose package is not yet flagged in an MMKV store goes
 * to a feedback route after a short delay. Every other case starts this activity with the package,
 * error type, icon and name as extras. onCreate reads those extras, sizes the window, fills the
 * icon and texts for the error type and wires both buttons, while onResume reports an exposure
 * event.
 */
package com.vivo.casualgamecenter.core.utils.dialog.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tencent.mmkv.MMKV
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.core.base.BaseActivity
import com.vivo.game.account.BasePreferencesManager
import com.vivo.game.account.DeviceModels
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ImageLoaderHelper
import com.vivo.game.account.PackageChecker
import com.vivo.game.account.R
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.VRouter
import com.vivo.game.account.StatisticsReporter2
import com.vivo.game.account.TaskScheduler
import java.util.HashMap

class FailedDialogActivity : BaseActivity() {
    // 游戏icon
    private var mIvGameIcon: ImageView? = null

    private var mTvFailedTips : TextView? = null

    // 重试
    private var mTvRetry: TextView? = null
    // 取消
    private var mTvCancel: TextView? = null
    /**
     * Stays empty until onCreate reads the extra, and onResume runs after onCreate, so the
     * exposure report always sees the value read from the intent.
     */
    private var pkgName: String = ""

    companion object {
        const val GAMECENTER_URL = "vivogame://game.vivo.com/openjump?j_type=1"
        const val TAG = ""

        /**
         * Error types used below are "0" (download), "1" (install) and "2" (launch); the icon and
         * name are optional and are passed on as extras even when null. A null context makes this
         * a no-op.
         */
        fun show(context: Context?, pkgName: String?, errorType: String, gameIcon: String? = null, gameName: String? = null) {
            context?.apply {
                // The store is keyed by package name. A true value for a package stops launch
                // failures of that package from going to the feedback route, so they fall through
                // to this activity instead.
                val mmkv = MMKV.mmkvWithID("CASUAL_FEED_BACK_DIALOG_NEVER_SHOW");
                if ("2" == errorType && mmkv != null && !mmkv.decodeBool(pkgName,false)) {
                    // Navigation runs 300 ms later on the scheduler rather than at once, and it
                    // carries the same four extras this activity reads.
                    TaskScheduler.postDelayed({
                        VRouter.navigation(
                            context = context,
                            path = "/feedbackDialog"
                        ) {
                            configureIntent { intent ->
                                intent.putExtra("pkgName", pkgName)
                                intent.putExtra("error_type", errorType)
                                intent.putExtra("gameIcon", gameIcon)
                                intent.putExtra("gameName", gameName)
                            }
                        }
                    }, 300L)
                } else {
                    val outIntent = Intent(this, FailedDialogActivity::class.java)
                    // Needed because the caller's context may not be an Activity, and Android
                    // rejects startActivity from a non-Activity context without a new-task flag.
                    outIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    outIntent.putExtra("pkgName", pkgName)
                    outIntent.putExtra("error_type", errorType)
                    outIntent.putExtra("gameIcon", gameIcon)
                    outIntent.putExtra("gameName", gameName)
                    startActivity(outIntent)
                }
            }
        }
    }

    /**
     * Sent from onResume, so one exposure event goes out every time the screen returns to the
     * foreground, not only once per show.
     */
    private fun onDialogExpose(pkgName: String) {
        val map = HashMap<String, String>()
        map["package"] = pkgName
        map["source_pkg"] = "com.vivo.casualgamecenter"
        map["source_type"] = ReportConfig.instance.sourceType()
        StatisticsReporter2.report("00056|198", map)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.casual_core_failed_dialog_activity_layout)
        val setWindow = window
        // 部分机型需额外右边距
        if (DeviceModels.specialModels.contains(Build.MODEL)) {
            // Padding is in raw pixels: listed models get 45 px on the right, and all models get
            // 64 px at the bottom.
            setWindow.decorView.setPadding(0, 0, 45,64)
        } else {
            setWindow.decorView.setPadding(0, 0, 0,64)
        }
        // The window spans the full width and sits at the bottom of the screen. Its height is
        // fixed at 120 dp only on the listed models and wraps the content elsewhere.
        val attr: WindowManager.LayoutParams = setWindow.getAttributes()
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 部分机型使用固定高度
        if (DeviceModels.specialModels.contains(Build.MODEL)) {
            attr.height = ResourceHelper.dp2px(120f)
        } else {
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        attr.gravity = Gravity.BOTTOM
        setWindow.setAttributes(attr)
        mIvGameIcon = findViewById(R.id.iv_game_icon)
        mTvFailedTips = findViewById(R.id.tv_failed_tips)
        mTvRetry = findViewById(R.id.tv_retry)
        mTvCancel = findViewById(R.id.tv_cancel)
        // Missing extras become empty strings, so pkgName and errorType are never null below.
        val gameIcon = intent?.getStringExtra("gameIcon")?:""
        pkgName = intent?.getStringExtra("pkgName")?: ""
        val errorType = intent?.getStringExtra("error_type") ?: ""

        // Without an icon URL, the icon comes from the game found by package name. If no game
        // matches, a null icon is passed along with the default and mask drawables.
        if (TextUtils.isEmpty(gameIcon)) {
            var gameBean = GlobalSettings.findGameByPkg(pkgName)
            mIvGameIcon?.apply {
                ImageLoaderHelper.loadIcon(this, gameBean?.icon, R.drawable.casual_widgets_default_game_icon,R.drawable.casual_widgets_mask_game_icon)
            }
        } else {
            mIvGameIcon?.apply{
                ImageLoaderHelper.loadIcon(this, gameIcon, R.drawable.casual_widgets_default_game_icon,R.drawable.casual_widgets_mask_game_icon)
            }
        }
        mTvCancel?.text = resources.getString(R.string.casual_widgets_failed_cancel)
        // An error type other than "0", "1" or "2" leaves the tip text and the retry label as the
        // layout defines them, and retry gets no click listener.
        when(errorType) {
            "0" -> {
                if (BasePreferencesManager.isGameMode()) {
                    mTvFailedTips?.text = resources.getString(R.string.casual_widgets_game_download_failed_tips)
                } else {
                    mTvFailedTips?.text = resources.getString(R.string.casual_widgets_app_download_failed_tips)
                }
                mTvRetry?.text = resources.getString(R.string.casual_widgets_installed_failed_retry)
                mTvRetry?.setOnClickListener {
                    if (BasePreferencesManager.isGameMode()) {
                        // Game mode sends the user to the game center; otherwise the app store
                        // page for the same package is opened.
                        downloadGameFromCenter(this, pkgName)
                    } else {
                        downloadAppFromStore(this, pkgName)
                    }
                    // The dialog closes whether or not the jump succeeded. A failed jump only
                    // shows a toast.
                    finish()
                }

            }
            "1" -> {
                if (BasePreferencesManager.isGameMode()) {
                    mTvFailedTips?.text = resources.getString(R.string.casual_widgets_game_install_failed_tips)
                } else {
                    mTvFailedTips?.text = resources.getString(R.string.casual_widgets_app_installed_failed_tips)
                }
                mTvRetry?.text = resources.getString(R.string.casual_widgets_download_failed_retry)
                mTvRetry?.setOnClickListener {
                    if (BasePreferencesManager.isGameMode()) {
                        downloadGameFromCenter(this, pkgName)
                    } else {
                        downloadAppFromStore(this, pkgName)
                    }
                    finish()
                }
            }
            "2" -> {
                if (BasePreferencesManager.isGameMode()) {
                    mTvFailedTips?.text = resources.getString(R.string.casual_widgets_game_launch_failed_tips)
                } else {
                    mTvFailedTips?.text = resources.getString(R.string.casual_widgets_app_launch_failed_tips)
                }
                mTvRetry?.text = resources.getString(R.string.casual_widgets_download_failed_retry)
                mTvRetry?.setOnClickListener {
                    if (BasePreferencesManager.isGameMode()) {
                        downloadGameFromCenter(this, pkgName)
                    } else {
                        downloadAppFromStore(this, pkgName)
                    }
                    // Launch-failure retries are reported with button code "0", and the cancel
                    // path uses "1".
                    onDialogClick(pkgName, "0")
                    finish()
                }
            }
        }
        // 取消
        mTvCancel?.setOnClickListener{
            // finish() only schedules the close, so the click report below still runs.
            finish()
            if ("2" == errorType) {
                onDialogClick(pkgName, "1")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        onDialogExpose(pkgName)
    }

    // 跳转游戏中心
    private fun downloadGameFromCenter(context: Context, pkgName: String) {
        // The package name is appended to the deep link without encoding, followed by a fixed
        // action and source.
        val url = GAMECENTER_URL + "&pkgName=" + pkgName + "&action=1&t_from=com.vivo.casualgamecenter"
        // The deep link is fired only when the game-center package is installed. An exception
        // while starting it is caught and ignored, so the dialog still closes.
        val isInstalled = PackageChecker.instance.isInstalled("com.vivo.game", context.packageManager)
        if (isInstalled) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            } catch (e: Exception) {
            }
        } else {
            Toast.makeText(context, ResourceHelper.getString(R.string.casual_widgets_jump_to_game_center_failed),Toast.LENGTH_SHORT).show()
        }
    }

    //打开应用商店
    private fun downloadAppFromStore(context: Context, pkgName: String) {
        // The store page is opened only when the store package is present; otherwise a toast
        // explains that the jump failed.
        val appStoreInstalled = PackageChecker.instance.isInstalled("com.evmerel.appstore", context.packageManager)
        if (appStoreInstalled) {
            PackageChecker.instance.openStorePage(context, pkgName)
        } else {
            Toast.makeText(context, ResourceHelper.getString(R.string.casual_widgets_jump_to_app_store_failed), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 上报
     */
    private fun onDialogClick(pkgName: String?, btnName: String) {
        // Uses the same package and source fields as the exposure event, plus the button code, and
        // maps a null package to an empty string.
        val map = HashMap<String, String>()
        map["package"] = pkgName ?: ""
        map["source_pkg"] = "com.vivo.casualgamecenter"
        map["source_type"] = ReportConfig.instance.sourceType()
        map["btn_name"] = btnName
        StatisticsReporter2.report("00058|198", map)
    }

}
