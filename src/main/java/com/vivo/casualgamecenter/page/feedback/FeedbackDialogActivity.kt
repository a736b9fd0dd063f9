/*
 * Shows a centered dialog that collects feedback about one game, on top of BaseFeedbackActivity,
 * which it supplies with layouts, views and a submit rule. startFeedbackDialog packs the package
 * name, error type, icon and name into the intent, and init reads them back to fill the title and
 * icon. When the icon extra is empty, init looks the game up through GlobalSettings. Close,
 * resume, checkbox toggles and submit each send a ReportHelper event. On submit, the "never show
 * again" choice is stored in MMKV under the package name before submitFeedback runs.
 */
package com.vivo.casualgamecenter.page.feedback

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.DensityUtils
import com.vivo.game.account.Feedback
import com.vivo.game.account.GridSpacingItemDecoration
import com.vivo.game.account.ImageLoaderHelper
import com.vivo.game.account.ReportHelper

class FeedbackDialogActivity : BaseFeedbackActivity(), View.OnClickListener {

    companion object Starter {
        const val TAG = "FeedbackDialogActivity"
        /**
         * The MMKV instance ID; submit writes true under the game's package name there.
         */
        const val NEVER_SHOW_KEY = "CASUAL_FEED_BACK_DIALOG_NEVER_SHOW"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as an application context start
         * this screen; with a null context the safe call starts nothing.
         */
        fun startFeedbackDialog(context: Context?, pkgName: String?, errorType: String,
                                gameIcon: String? = null, gameName: String? = null) {
            val intent = Intent(context, FeedbackDialogActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("pkgName", pkgName)
            intent.putExtra("error_type", errorType)
            intent.putExtra("gameIcon", gameIcon)
            intent.putExtra("gameName", gameName)
            context?.startActivity(intent)
        }
    }

    override fun getProblemItemLayoutResID(): Int {
        return R.layout.casual_feedback_dialog_item
    }

    override fun getLayoutResID(): Int {
        return R.layout.casual_feedback_dialog
    }

    private var titleView: TextView? = null
    private var neverShowCheckBox: CheckBox? = null
    private var gameIconView: ImageView? = null
    private var pkgName: String? = null
    private var gameName: String? = null

    private fun setupWindow() {
        val window = window
        val layoutParam = window.attributes
        layoutParam.gravity = Gravity.CENTER
        window.attributes = layoutParam
    }

    override fun bindView() {
        super.bindView()
        setupWindow()
        titleView = findViewById(R.id.tv_title)
        gameIconView = findViewById(R.id.iv_game_icon)
        neverShowCheckBox = findViewById(R.id.cb_never_show_again)
    }

    override fun init() {
        super.init()
        findViewById<View>(R.id.iv_close)?.setOnClickListener(this)
        findViewById<View>(R.id.tv_clear)?.setOnClickListener(this)
        findViewById<View>(R.id.fl_never_show_again)?.setOnClickListener(this)
        val intent = intent
        val gameIconUrl = intent?.getStringExtra("gameIcon") ?: ""
        gameName = intent?.getStringExtra("gameName") ?: ""
        pkgName = intent?.getStringExtra("pkgName") ?: ""
        var gameBean: GameBean? = null
        var iconUrl: String? = gameIconUrl
        // The GlobalSettings lookup runs only without an icon extra, so gameBean stays null when
        // an icon is passed; then a missing name extra leaves gameName as "" and the title drops
        // the game segment.
        if (TextUtils.isEmpty(gameIconUrl)) {
            gameBean = GlobalSettings.findGameByPkg(pkgName)
            iconUrl = gameBean?.icon
        }
        if (gameName?.isEmpty() == true) {
            gameName = gameBean?.gameName ?: ""
        }
        // With gameName "Snake" the formatted title gets 在“Snake”里; with an empty name the title
        // gets an empty segment.
        val gameNameShow = if (!gameName.isNullOrEmpty()) "在“$gameName”里" else ""
        titleView?.text = getString(R.string.casual_feedback_dialog_title, gameNameShow)
        ImageLoaderHelper.loadIcon(gameIconView, iconUrl, R.drawable.casual_widgets_default_game_icon,
                R.drawable.casual_widgets_mask_game_icon)
    }

    override fun getInputCountView(): TextView? {
        return findViewById(R.id.tv_input_count)
    }

    override fun getOtherFeedbackView(): EditText? {
        return findViewById(R.id.et_other_feedback)
    }

    /**
     * Lays problems out in a two-column grid, spaced by 12dp and 13dp converted to pixels.
     */
    override fun getProblemRecyclerView(): RecyclerView? {
        val recyclerView: RecyclerView? = findViewById(R.id.rv_problem)
        recyclerView?.addItemDecoration(GridSpacingItemDecoration(2, DensityUtils.dp(12f), DensityUtils.dp(13f)))
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        return recyclerView
    }

    override fun getSubmitButtonView(): View? {
        return findViewById(R.id.btn_commit)
    }

    /**
     * Submitting is allowed once any problem is selected or any text is typed.
     */
    override fun isSubmitButtonEnabled(): Boolean {
        return isProblemSelected() || !isOtherFeedbackEmpty()
    }

    /**
     * The whole never-show row is the click target, so the row's click flips the checkbox itself
     * and reports its new state.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                finish()
                ReportHelper.reportOpen(pkgName)
            }
            R.id.tv_clear -> clearOtherFeedback()
            R.id.fl_never_show_again -> {
                neverShowCheckBox?.let {
                    it.isChecked = !it.isChecked
                }
                ReportHelper.reportButtonStatus(pkgName, neverShowCheckBox?.isChecked ?: false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ReportHelper.reportDownload(pkgName)
    }

    override fun onSubmitClick(feedbackReasonList: List<Feedback>, otherFeedBack: String) {
        // For example, 3 typed characters show the toast and stop; 0 or 6 characters go on to
        // submit.
        val inputCount = otherFeedBack.length
        // Extra feedback text, when given, needs at least 6 characters
        if (inputCount in 1..5) {
            showContentLessToast()
            return
        }

        // The opt-out is saved only here, so closing through iv_close never stores it, and an
        // empty package name is never used as a key.
        if (neverShowCheckBox?.isChecked == true && pkgName?.isNotEmpty() == true) {
            MMKV.mmkvWithID(NEVER_SHOW_KEY)?.encode(pkgName, true)
        }

        submitFeedback(otherFeedBack, feedbackReasonList, gameName, pkgName)
        ReportHelper.reportInstall(pkgName)
    }
}
