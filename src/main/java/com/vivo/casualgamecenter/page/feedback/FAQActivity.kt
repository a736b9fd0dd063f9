/*
 * Shows a feedback form where the user names a game and either picks problem items or writes free
 * text before submitting. bindView looks up the views, and init (after the base init) attaches the
 * name watcher, fonts and the recent-games list, so bindView must run first or those null-safe
 * calls do nothing. The name can be typed or filled in by tapping a recent game, and both paths go
 * through the same text watcher that stores gameName and rechecks the submit button. Submitting
 * sends the typed name plus the package of the last tapped recent game. Each resume reports a
 * page-show event and each accepted submit reports a click event.
 */
package com.vivo.casualgamecenter.page.feedback

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.game.account.RecentPlayGame
import com.vivo.casualgamecenter.page.feedback.widget.RecentPlayView
import com.vivo.casualgamecenter.widgets.header.HeaderTitleView
import com.vivo.game.account.BasePreferencesManager
import com.vivo.game.account.DensityUtils
import com.vivo.game.account.Feedback
import com.vivo.game.account.FontUtils
import com.vivo.game.account.GridSpacingItemDecoration
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ReportSender

/**
 * 问题反馈页面activity
 */
class FAQActivity : BaseFeedbackActivity() {

    private var tvRecentPlay: TextView? = null
    private var tvGameName: TextView? = null
    private var mHeaderTitleView: HeaderTitleView? = null
    private var etGameName: EditText? = null
    private var mRecentPlayGame: RecentPlayGame? = null
    private var tvProblem: TextView? = null
    private var recentPlayView: RecentPlayView? = null
    private var tvOther: TextView? = null

    /**
     * Raw, untrimmed text of the name field, updated on every edit and passed unchanged to
     * submitFeedback.
     */
    private var gameName: String? = null

    override fun getLayoutResID(): Int {
        return R.layout.casual_faq_activity_layout
    }

    override fun getProblemItemLayoutResID(): Int {
        return R.layout.casual_feedback_item
    }

    override fun getInputCountView(): TextView? {
        return findViewById(R.id.tv_input_count)
    }

    override fun getOtherFeedbackView(): EditText? {
        return findViewById(R.id.et_other_feedback)
    }

    override fun getProblemRecyclerView(): RecyclerView? {
        // The decoration's column count of 3 matches the GridLayoutManager's span count set below.
        val rv = findViewById<RecyclerView>(R.id.rv_problem)
        rv?.addItemDecoration(
            GridSpacingItemDecoration(
                3, DensityUtils.dp(8f), DensityUtils.dp(12f)
            )
        )
        rv?.layoutManager = GridLayoutManager(this, 3)
        return rv
    }

    override fun getSubmitButtonView(): View? {
        return findViewById(R.id.btn_commit)
    }

    override fun isSubmitButtonEnabled(): Boolean {
        // Example: a name of "Chess", no problem ticked and empty other text gives true && (false
        // || false) = false, so the button stays disabled.
        return !isGameNameEmpty() && (isProblemSelected() || !isOtherFeedbackEmpty())
    }

    private fun isGameNameEmpty(): Boolean {
        // Whitespace-only input such as "  " trims to "" and counts as empty; if the field was
        // never bound the result is false, so a missing view does not block submit.
        return etGameName?.text?.toString()?.trim()?.isEmpty() ?: false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun init() {
        super.init()
        etGameName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                gameName = s?.toString()
                // Both typing and a tapped recent game (through setText) reach this point, so the
                // button state follows every change to the name.
                updateSubmitButtonEnabled()
            }
        })
        tvGameName?.typeface = FontUtils.getTypeface(75)
        tvRecentPlay?.typeface = FontUtils.getTypeface(65)
        tvProblem?.typeface = FontUtils.getTypeface(75)
        tvOther?.typeface = FontUtils.getTypeface(75)

        recentPlayView?.setOnItemClick { onRecentPlayItemClick(it) }
        // Data is loaded once here and is not refreshed on resume.
        recentPlayView?.setData(getRecentPlayGames())
    }

    override fun onResume() {
        super.onResume()
        reportPageShow()
    }

    private fun reportPageShow() {
        val map = HashMap<String, String>()
        // "1" when the global game mode is on, otherwise "0"; the submit click report uses the
        // same rule.
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.reportPageEvent("008|001|02|198", 1, map, null, false)
    }

    override fun bindView() {
        super.bindView()

        mHeaderTitleView = findViewById(R.id.faq_header_title)
        mHeaderTitleView?.setTitleText(resources.getString(R.string.casual_faq_commit_title))

        tvGameName = findViewById(R.id.tv_game_name)
        etGameName = findViewById(R.id.et_game_name)
        tvRecentPlay = findViewById(R.id.tv_recent_play)
        recentPlayView = findViewById(R.id.recent_play_view)
        tvProblem = findViewById(R.id.tv_problem)
        tvOther = findViewById(R.id.tv_other)
    }

    private fun getRecentPlayGames(): List<RecentPlayGame> {
        // 加载最近玩过的游戏信息
        val games = GlobalSettings.getHistoryGames().games ?: mutableListOf()
        // With no play history, a single entry for this app itself is added, so the list is never
        // empty.
        if (games.isEmpty()) {
            // default add center
            val gameBean = GameBean()
            gameBean.gameName = getString(R.string.app_name)
            gameBean.pkgName = this.packageName
            games.add(gameBean)
        }

        return games.map { gameBean ->
            RecentPlayGame(gameBean)
        }
    }

    private fun onRecentPlayItemClick(gameItem: RecentPlayGame) {
        // Remembered until another item is tapped; editing the name by hand afterwards keeps this
        // game's package for submit.
        mRecentPlayGame = gameItem
        val name = gameItem.gameBean.gameName ?: getString(R.string.app_name)
        etGameName?.setText(name)
        // Places the cursor after the last character of the filled-in name.
        etGameName?.setSelection(name.length)
    }

    override fun onSubmitClick(feedbackReasonList: List<Feedback>, otherFeedBack: String) {
        // 已填写其他原因但少于6个字符时提示
        if (otherFeedBack.length in 1..5) {
            showContentLessToast()
            return
        }
        submitFeedback(
            otherFeedBack,
            feedbackReasonList,
            gameName,
            mRecentPlayGame?.gameBean?.pkgName
        )
        // Runs only after submitFeedback returns, so rejected short text is never tracked.
        trackSubmitClick()
    }

    private fun trackSubmitClick() {
        val map = HashMap<String, String>()
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.reportClickEvent("008|002|01|198", 1, map, null, false)
    }
}
