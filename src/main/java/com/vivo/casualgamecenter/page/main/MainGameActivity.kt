/*
 * Runs the home screen, a three-page ViewPager (top, classify, leader board) switched from a
 * bottom tab bar, with a timed first-run guide overlay, double-press-to-exit handling and the
 * startup permission, config and upgrade requests. init reuses or creates the three fragments and
 * sets the adapter, and bindView wires the tab clicks and a one-shot layout listener that picks
 * the starting tab from the "selectTab" extra. switchPage moves the pager and repaints the tabs
 * through dispatchTabSelected, while the pager's onPageSelected posts dispatchHomePageSelected so
 * that one fragment runs and the others pause. onResume and onPause reach only the fragment at the
 * current position, and presenter callbacks such as onGetGlobalConfig, which shows the guide, and
 * showUpdateInfoDialog react to results. The shared handler carries the delayed tasks that
 * onDestroy removes, and firstBackPressedTime with backFromOtherPage hold the back-press state.
 */
package com.vivo.casualgamecenter.page.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.base.BaseIntentActivity
import com.vivo.casualgamecenter.core.bean.GlobalConfigBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.page.top.TopFragment
import com.vivo.game.account.ClassifyFragment
import com.vivo.game.account.CommonDialog
import com.vivo.game.account.ExposureManager
import com.vivo.game.account.ExposureReporter
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.GuideDialogHelper
import com.vivo.game.account.IMainGameView
import com.vivo.game.account.AppContext
import com.vivo.game.account.MainGamePresenter
import com.vivo.game.account.MathHelper
import com.vivo.game.account.PluginManager
import com.vivo.game.account.PreferencesManager
import com.vivo.game.account.PrivacyHelper
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportSender
import com.vivo.game.account.LeaderBoardFragment
import com.vivo.game.account.ResourceHelper
import androidx.core.content.res.ResourcesCompat
import com.vivo.game.account.VRouter
import com.vivo.game.account.SubFragmentAdapter
import com.vivo.game.account.TaskDispatcher
import com.vivo.game.account.UpgradeManager2
import com.vivo.ic.VLog

/**
 * 首页
 */
class MainGameActivity : BaseIntentActivity<MainGamePresenter>(), IMainGameView,
    View.OnClickListener {


    override val TAG: String = "MainGameActivity"

    companion object {


        /**
         * A second back press on the top tab within this many milliseconds of the first one exits
         * the app.
         */
        const val MAX_DISMISS_INTERVAL: Long = 1000
        const val TAB_TOP_NAME = "top"
        const val TAB_RANK_NAME = "rank"
        const val TAB_CLASSIFY_NAME = "classify"
        /**
         * Pager positions, matching the order of fragmentList in init: 0 top, 1 classify, 2 leader
         * board.
         */
        const val TAB_TOP_INDEX = 0
        /**
         * With three pages, a limit of 3 on each side keeps every page's fragment view alive while
         * switching.
         */
        const val PAGE_OFFSCREEN_LIMIT = 3
        const val SELECT_TAB_EXTRA = "selectTab"
        /**
         * 3000 ms total at 1000 ms ticks gives the guide a countdown of about three seconds shown
         * in whole seconds.
         */
        const val COUNTDOWN_TOTAL = 3000L
        const val COUNTDOWN_INTERVAL = 1000L //倒计时间隔
        /**
         * 48 h × 60 min × 60 s × 1000 ms = 172,800,000 ms, the wait before READ_PHONE_STATE is
         * asked for again after a denial.
         */
        const val PERMISSION_REQUEST_INTERVAL = 48 * 60 * 60 * 1000L
        const val TAB_RANK_INDEX = 2
        const val TAB_CLASSIFY_INDEX = 1

    }




    private var mainPager: ViewPager? = null
    private var topTabView: View? = null
    private var classifyFragment: ClassifyFragment? = null

    private var topFragment: TopFragment? = null
    private var boardFragment: LeaderBoardFragment? = null

    private var boardTabView: View? = null
    private var classifyTabView: View? = null
    private var topTabImage: ImageView? = null
    private var topTabText: TextView? = null
    private var classifyTabText: TextView? = null
    private var classifyTabImage: ImageView? = null
    private var boardTabImage: ImageView? = null
    private var boardTabText: TextView? = null
    private var guideCircleImage: ImageView? = null
    /**
     * Time of the back press that showed the "press again" toast; it starts at 0, so the first
     * press always falls outside the 1000 ms window and only shows the toast.
     */
    private var firstBackPressedTime: Long = 0
    /**
     * True for 10 seconds after back moved the user from classify or rank to top, so that the next
     * back press on top exits at once without a toast.
     */
    private var backFromOtherPage = false
    private var guideViewLayout: View? = null
    private var guideKnownText: TextView? = null
    private var guideImageView: ImageView? = null
    /**
     * Format string for the guide countdown, loaded in showGuideView before the timer starts and
     * filled in by setCountdownText.
     */
    private var textFormat: String = ""

    private fun loadSkipText() {
        textFormat = resources.getString(R.string.casual_new_guide_skip)
    }

    /**
     * Called from onDestroy and tells all three fragments, whichever one is showing.
     */
    private fun dispatchHomeDestroy() {
        VLog.d(TAG, "dispatchHomeDestroy")
        topFragment?.onPageDestroy()
        classifyFragment?.onPageDestroy()
        boardFragment?.onPageDestroy()
    }

    /**
     * The "selectTab" extra picks classify or rank and reports an exposure event for it; a missing
     * or unknown value goes to top with no report.
     */
    private fun selectTabByIntent() {
        val i: String? = intent?.getStringExtra(SELECT_TAB_EXTRA)
        if (TAB_CLASSIFY_NAME == i) {
            reportPageExposure("002|001|02|198")
            switchPage(TAB_CLASSIFY_INDEX)
        } else if (TAB_RANK_NAME == i) {
            reportPageExposure("003|001|02|198")
            switchPage(TAB_RANK_INDEX)
        } else {
            switchPage(TAB_TOP_INDEX)
        }
    }

    /**
     * The overlay stays hidden while PreferencesManager.shouldShowGuideInGameMode() returns true;
     * otherwise it is shown with a countdown and closes either when the timer finishes or when the
     * text is tapped.
     */
    private fun showGuideView() {
        if (PreferencesManager.shouldShowGuideInGameMode()) {
            guideViewLayout?.visibility = View.GONE
        } else {
            guideViewLayout?.isClickable = true
            guideViewLayout?.visibility = View.VISIBLE
            guideCircleImage?.visibility = View.VISIBLE
            guideImageView?.visibility = View.VISIBLE
            guideKnownText?.visibility = View.VISIBLE
            loadSkipText()
            // start() returns the timer itself, so timeDown holds the running timer that the click
            // listener below cancels.
            val timeDown =
                object : CountDownTimer(COUNTDOWN_TOTAL, COUNTDOWN_INTERVAL) {
                    override fun onTick(i: Long) {
                        // The remaining milliseconds are turned into seconds before display; for
                        // example i = 2999 gives 2.999, which MathHelper.roundUp turns into the
                        // shown value.
                        val millisUntilFinished = MathHelper.roundUp(i.toDouble() / 1000)
                        guideKnownText.setCountdownText(millisUntilFinished)
                    }

                    // Timer finished without a tap: binds the exposure reporter, hides the
                    // overlay, passes the permission result to the top fragment 500 ms later, and
                    // reports with back_status "1".
                    override fun onFinish() {
                        ExposureReporter.getInstance().bind(this@MainGameActivity)
                        guideKnownText.setCountdownText(0)
                        guideViewLayout?.visibility = View.GONE
                        handler.postDelayed(Runnable {
                            topFragment?.onGetPermissionResult()
                        }, 500)
                        val hashMap = hashMapOf("back_status" to "1")

                        hashMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                        ReportSender.reportEvent(
                            "001|002|30|198",
                            1,
                            hashMap,
                            null,
                            false
                        )
                    }
                }?.start()

            // A tap ends the guide early; cancelling the timer stops onFinish from hiding the
            // overlay and reporting a second time, and this path reports back_status "0".
            guideKnownText?.setOnClickListener {
                ExposureReporter.getInstance().bind(this@MainGameActivity)
                timeDown?.cancel()
                guideViewLayout?.visibility = View.GONE
                handler.postDelayed(Runnable { topFragment?.onGetPermissionResult() }, 500)
                var hashMap = hashMapOf("back_status" to "0")

                hashMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                ReportSender.reportEvent("001|002|30|198", 1, hashMap, null, false)
            }
            // Reported once, when the overlay is shown, with the current game mode.
            val hashMap = hashMapOf("mode" to if (GlobalSettings.isGameMode()) "1" else "0")

            ReportSender.reportEvent("001|002|02|198", 1, hashMap, null, false)
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Back on classify or rank returns to top; on top, back first closes the top fragment's
        // check state, then needs a second press to exit.
        when (mainPager?.currentItem) {
            TAB_TOP_INDEX -> {
                if (topFragment?.isShowCheck == true) {
                    topFragment?.onTopBackPressed()
                } else {
                    // Example: press at t=5000 shows the toast and stores 5000; a press at t=5600
                    // gives 600 < 1000 and exits, while a press at t=6200 shows the toast again.
                    if (System.currentTimeMillis() - firstBackPressedTime < MAX_DISMISS_INTERVAL || backFromOtherPage) {
                        val time = System.currentTimeMillis() - ReportConfig.launchTime
                        val hashMap = hashMapOf<String, String>()
                        hashMap["back_type"] = "0"
                        hashMap["back_page"] = "0"
                        // Installed games plus games needing an update, each counting 0 when its
                        // list is null.
                        hashMap["pkg_cnt"] =
                            ((GlobalSettings.getInstalledGames().games?.size ?: 0) + (GlobalSettings.getNeedUpdateGames()?.games?.size
                                ?: 0)).toString()
                        hashMap["app_duration"] = time.toString()
                        hashMap["mode"] = "1"
                        ReportSender.reportWithParams("00002|198", hashMap)
                        // Reset so that the next onCreate, which sets launchTime only when it is
                        // 0, records a new start time.
                        ReportConfig.launchTime = 0L
                        super.onBackPressed()
                        AppContext.getInstance().exitApp()
                        // After exiting, the home launcher is brought to the front with a HOME
                        // intent.
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.addCategory(Intent.CATEGORY_HOME)
                        startActivity(intent)
                    } else {
                        firstBackPressedTime = System.currentTimeMillis()
                        Toast.makeText(
                            this,
                            ResourceHelper.getString4(R.string.casual_widgets_pressed_again_to_quite),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }

            TAB_CLASSIFY_INDEX -> {
                switchPage(TAB_TOP_INDEX)
                backFromOtherPage = true
                // The flag clears itself 10 seconds later; onDestroy removes this callback if it
                // has not run yet.
                handler.postDelayed(
                    Runnable {
                        backFromOtherPage = false
                    },
                    10000
                )
            }

            TAB_RANK_INDEX -> {
                switchPage(TAB_TOP_INDEX)
                backFromOtherPage = true
                handler.postDelayed(
                    Runnable {
                        backFromOtherPage = false
                    },
                    10000
                )
            }

            else -> {
                // Reached when currentItem is any other value, including null when the pager is
                // missing; backFromOtherPage is not checked here.
                if (System.currentTimeMillis() - firstBackPressedTime < MAX_DISMISS_INTERVAL) {
                    super.onBackPressed()
                } else {
                    Toast.makeText(
                        this,
                        ResourceHelper.getString4(R.string.casual_widgets_pressed_again_to_quite),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    firstBackPressedTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Tapping the tab that is already selected still calls switchPage, which makes its
     * setTab…Select scroll that fragment to the top.
     */
    override fun onClick(v: View?) {
        if (v == null)
            return
        when (v.id) {
            R.id.lly_tab_top -> {
                switchPage(TAB_TOP_INDEX)
            }
            R.id.lly_tab_classify -> {
                switchPage(TAB_CLASSIFY_INDEX)
            }
            R.id.lly_tab_leader_board -> {
                switchPage(TAB_RANK_INDEX)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept when already non-zero, so an instance relaunched by onResume keeps the first start
        // time.
        if (ReportConfig.launchTime == 0L)
            ReportConfig.launchTime = System.currentTimeMillis()
        // targetPage is null when the intent or its data Uri is missing, and only then is the
        // guide-delete mark posted.
        val targetPage = intent?.data?.getQueryParameters("jumpToTarget")
        if (targetPage == null) {
            TaskDispatcher.post(MarkShownRunnable)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lays the content out behind a transparent status bar with dark status-bar icons.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }

        actionBar?.hide()

        //多窗口监听逻辑
        val manager: WindowManager = windowManager
        // Window size at creation, compared in onResume to find window size changes.
        val dm = DisplayMetrics();
        manager.defaultDisplay.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //新手引导dialog保障
        if (GuideDialogHelper.shouldShowGuide()) {
            guideDialogManager.show(this, false)
        }
    }

    /**
     * The handler is cleared after the fragments are told, so pending delayed tasks (the back flag
     * reset, the guide's permission result, page-selection dispatch) do not run after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        dispatchHomeDestroy()
        ExposureReporter.getInstance().stop()
        handler.removeCallbacksAndMessages(null)
        mainPager?.adapter = null
        mainPager?.clearOnPageChangeListeners()
        ExposureManager.flush()


        // Plugin and package-status state is reset only when a top fragment exists and its
        // isGoToStudy is false.
        if (topFragment != null && !topFragment!!.isGoToStudy) {
            PluginManager.getInstance().stop()

            PackageStatusManager.reset()
        }
        guideDialogManager.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // Only the fragment at the current position is paused.
        dispatchHomePause(mainPager?.currentItem)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Tab images and text are repainted from the index saved in onSaveInstanceState before the
        // base class restores views.
        dispatchTabSelected(savedInstanceState.getInt("current_pager"))
        super.onRestoreInstanceState(savedInstanceState)
    }

    private var screenWidth = 0;//屏幕宽度
    private var screenHeight = 0;//屏幕高度
    override fun onResume() {
        super.onResume()
        val manager: WindowManager = windowManager
        val dm = DisplayMetrics();
        manager.defaultDisplay.getMetrics(dm);
        VLog.d(TAG, "DisplayMetrics.widthPixels: " + dm.widthPixels)
        VLog.d(TAG, "DisplayMetrics.heightPixels: " + dm.heightPixels)
        //自由窗口 横屏转竖屏
        if (dm.widthPixels > dm.heightPixels ||
            (((dm.widthPixels != screenWidth) && (dm.heightPixels != screenHeight))) //分屏操作
        ) {
            VRouter.navigation(
                this@MainGameActivity,
                "/maingame"
            ) {
                configureIntent { ite ->
                    ite.putExtra("sourcePkg", "desktop")
                    ite.putExtra("sourceType", "desktop")
                }
            }
            finish()
        }

        mPresenter?.getInstalledGamesUpdate()
        // dispatchHomeResume does nothing until all three fragments are set.
        dispatchHomeResume(mainPager?.currentItem)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back by onRestoreInstanceState to repaint the selected tab.
        outState.putInt("current_pager", mainPager!!.currentItem)
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing until the views and fragment exist; selecting an already selected tab scrolls
     * the top fragment to its top instead of reselecting it.
     */
    private fun setTabTopSelect(isSelect: Boolean) {
        if (topTabText == null || topFragment == null || topTabImage == null) return
        if (isSelect) {
            if (topTabText?.isSelected == true) {
                topFragment?.scrollToTop()
            } else {
                topTabText?.isSelected = true
            }
            topTabImage?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.casual_top_selected_icon, null
            )
        } else {
            topTabImage?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.casual_top_unselect_icon, null
            )
            topTabText?.isSelected = false
        }
    }


    /**
     * Same rules as setTabTopSelect, for the classify tab.
     */
    private fun setTabClassifySelect(isSelect: Boolean) {
        if (classifyTabText == null || classifyFragment == null || classifyTabImage == null) return
        if (isSelect) {
            if (classifyTabText?.isSelected == true) {
                classifyFragment?.scrollToTop()
            } else {
                classifyTabText?.isSelected = true
            }
            classifyTabImage?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.casual_classify_selected_icon, null
            )
        } else {
            classifyTabImage?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.casual_classify_unselect_icon, null
            )
            classifyTabText?.isSelected = false
        }
    }


    /**
     * Sends the event with a "mode" of "1" in game mode, else "0".
     */
    private fun reportPageExposure(eventId: String) {
        val hashMap = hashMapOf<String, String>()
        hashMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.reportEvent(eventId, 1, hashMap, null, false)
    }


    /**
     * Ignored once the activity is finishing or destroyed; the page changes without animation, the
     * tab bar is repainted here, and the fragments are told through the pager's onPageSelected
     * listener.
     */
    private fun switchPage(page: Int) {
        if (isDestroyed || isFinishing) {
            return
        }
        mainPager?.let {
            it.setCurrentItem(page, false)
            dispatchTabSelected(page)
        }
    }

    /**
     * The selected fragment gets pageSwitch(true) and the other two are paused; an unknown index
     * pauses all three.
     */
    private fun dispatchHomePageSelected(i: Int) {
        VLog.d(TAG, "dispatchHomePageSelected:$i")
        when (i) {
            TAB_TOP_INDEX -> {
                topFragment?.pageSwitch(true)
                classifyFragment?.onPagePause()
                boardFragment?.onPagePause()
            }

            TAB_CLASSIFY_INDEX -> {
                topFragment?.onPagePause()
                classifyFragment?.pageSwitch(true)
                boardFragment?.onPagePause()
            }

            TAB_RANK_INDEX -> {
                topFragment?.onPagePause()
                classifyFragment?.onPagePause()
                boardFragment?.pageSwitch(true)
            }

            else -> {
                topFragment?.onPagePause()
                classifyFragment?.onPagePause()
                boardFragment?.onPagePause()
            }
        }
    }

    override fun onGetPermissionResult() {
        if (isFinishing || isDestroyed) {
            return
        }

    }

    /**
     * Reloads the installed games' update state through TaskDispatcher, then makes the same three
     * config, version and upgrade calls that init makes when no permission request is needed.
     */
    override fun onReadPhoneStateGranted() {
        if (isFinishing || isDestroyed) {
            return
        }
        TaskDispatcher.post(ReloadRunnable())
        mPresenter?.getGlobalConfig()
        mPresenter?.getVersionUpdateMessage()
        UpgradeManager2.impl.checkUpgradeWhenLaunch(this)
    }

    override fun provideContentViewId(): Int {
        return R.layout.casual_main_game_activity_layout
    }

    override fun createPresenter(): MainGamePresenter {
        return MainGamePresenter(this, this)
    }

    /**
     * Exactly one tab ends up selected for 0, 1 or 2; any other index leaves the tab bar
     * unchanged.
     */
    private fun dispatchTabSelected(i: Int) {
        when (i) {
            TAB_TOP_INDEX -> {
                setTabTopSelect(true)
                setTabClassifySelect(false)
                setTabBarLeaderBoardSelect(false)
            }
            TAB_CLASSIFY_INDEX -> {
                setTabTopSelect(false)
                setTabClassifySelect(true)
                setTabBarLeaderBoardSelect(false)
            }
            TAB_RANK_INDEX -> {
                setTabTopSelect(false)
                setTabClassifySelect(false)
                setTabBarLeaderBoardSelect(true)
            }
        }
    }

    /**
     * Finds the tab bar, pager and guide views, sets the pager's offscreen limit and adds its
     * listeners.
     */
    override fun bindView() {
        mainPager = findViewById<ViewPager>(R.id.pager_main)
        topTabView = findViewById(R.id.lly_tab_top)
        classifyTabView = findViewById(R.id.lly_tab_classify)
        boardTabView = findViewById(R.id.lly_tab_leader_board)
        topTabImage = findViewById(R.id.iv_top_icon)
        topTabText = findViewById(R.id.iv_top_text)
        classifyTabImage = findViewById(R.id.iv_classify_icon)
        classifyTabText = findViewById(R.id.iv_classify_text)
        boardTabImage = findViewById(R.id.iv_leader_board_icon)
        boardTabText = findViewById(R.id.iv_leader_board_text)
        guideViewLayout = findViewById(R.id.guide_view)
        guideCircleImage = findViewById(R.id.iv_guide_circle)
        guideImageView = findViewById(R.id.iv_guide_view)
        guideKnownText = findViewById(R.id.tv_i_known)
        topTabView?.setOnClickListener(this)
        classifyTabView?.setOnClickListener(this)
        boardTabView?.setOnClickListener(this)
        mainPager?.offscreenPageLimit = PAGE_OFFSCREEN_LIMIT
        mainPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Posted with no delay, so the fragments are told after the pager's own selection
                // callback has returned.
                handler.postDelayed(Runnable { dispatchHomePageSelected(position) }, 0)
            }
        })
        // One-shot: after the first layout the tab from the intent is selected, and the listener
        // removes itself so later layouts keep the user's tab.
        mainPager?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                selectTabByIntent()
                mainPager?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Positions 0, 1, 2 are the same as the TAB_*_INDEX values; resume uses pageSwitch(false),
     * while page selection uses pageSwitch(true).
     */
    private fun dispatchHomeResume(i: Int?) {
        VLog.d(TAG, "dispatchHomeResume:$i")
        if (i == null || topFragment == null || classifyFragment == null || boardFragment == null) return
        when (i) {
            0 -> {
                topFragment?.pageSwitch(false)
            }
            1 -> {
                classifyFragment?.pageSwitch(false)
            }
            2 -> {
                boardFragment?.pageSwitch(false)
            }
        }
    }

    /**
     * Pauses only the fragment at the given position; null or unknown positions do nothing.
     */
    private fun dispatchHomePause(i: Int?) {
        VLog.d(TAG, "dispatchHomePause:$i")
        when (i) {
            TAB_TOP_INDEX -> {
                topFragment?.onPagePause()
            }
            TAB_CLASSIFY_INDEX -> {
                classifyFragment?.onPagePause()
            }
            TAB_RANK_INDEX -> {
                boardFragment?.onPagePause()
            }
        }
    }

    override fun init() {


        // Without privacy agreement, agreement is set and the recommend status saved through
        // TaskDispatcher; otherwise the exposure reporter is bound here.
        if (!GlobalSettings.isAgreePrivatePolicy()) {
            PrivacyHelper.setAgreed(true)
            TaskDispatcher.post(RefreshRunnable)
        } else {
            //埋点曝光初始化
            ExposureReporter.getInstance().bind(this)
        }

        // Fragments that the fragment manager restored after recreation are looked up by the tag
        // from makeFragmentName, with ids 0, 1 and 2 matching the pager positions.
        val topFragment = supportFragmentManager.findFragmentByTag(
            makeFragmentName(
                R.id.pager_main, 0L
            )
        )

        val classifyFragment = supportFragmentManager.findFragmentByTag(
            makeFragmentName(
                R.id.pager_main, 1L
            )
        )


        val rankFragment = supportFragmentManager.findFragmentByTag(
            makeFragmentName(
                R.id.pager_main, 2L
            )
        )

        // New fragments are made only where none was found, so the fields below point at the
        // fragments actually shown; list order must match the TAB_*_INDEX values.
        val fragmentList: MutableList<Fragment?> =
            mutableListOf(topFragment as TopFragment? ?: TopFragment(),
                classifyFragment as ClassifyFragment? ?: ClassifyFragment(),
                rankFragment as LeaderBoardFragment? ?: LeaderBoardFragment())

        this.topFragment = fragmentList[0] as TopFragment
        this.classifyFragment = fragmentList[1] as ClassifyFragment
        this.boardFragment = fragmentList[2] as LeaderBoardFragment
        mainPager!!.adapter = object : SubFragmentAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(i: Int): Fragment {
                return fragmentList[i] as Fragment
            }

        }
        // Top is painted as selected at first; selectTabByIntent may change it after the first
        // layout.
        setTabTopSelect(true)

        // Up to API 28, unless launched with sourceType "MainStudyActivity": the base permissions
        // are requested on first launch, and later only on M or above when READ_PHONE_STATE is
        // denied and more than 48 h have passed, e.g. denied 50 h ago gives a new request;
        // otherwise config, version message and upgrade check run at once.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val sourceType = intent?.getStringExtra("sourceType");
            if (sourceType != "MainStudyActivity") {
                if (GlobalSettings.getLastRequestPermissionTime() == 0L) {
                    mPresenter?.requestBasePermission()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED && System.currentTimeMillis() - GlobalSettings.getLastRequestPermissionTime() > PERMISSION_REQUEST_INTERVAL) {
                        mPresenter?.requestBasePermission()
                    } else {
                        mPresenter?.getGlobalConfig()
                        mPresenter?.getVersionUpdateMessage()
                        UpgradeManager2.impl.checkUpgradeWhenLaunch(this)
                    }
                }

            }
        } else {
            // Above API 28, no permission is requested here and the three fetches run directly.
            mPresenter?.getGlobalConfig()
            mPresenter?.getVersionUpdateMessage()
            UpgradeManager2.impl.checkUpgradeWhenLaunch(this)
        }
        AppContext.getInstance().onMainPageCreated()
    }

    private fun makeFragmentName(
        viewId: Int, id: Long,
    ): String {
        // For example, viewId 7 and id 1 give "android:switcher:7:1".
        return "android:switcher:$viewId:$id"
    }

    /**
     * Does nothing for a null view; otherwise fills textFormat with the seconds value.
     */
    private fun TextView?.setCountdownText(millisUntilFinished: Int) {
        this ?: return
        val format = String.format(textFormat, millisUntilFinished)
        this.text = format
    }

    /**
     * Created with the activity on the main thread, so every delayed task above runs on the UI
     * thread; onDestroy removes all of them.
     */
    private val handler = Handler()
    /**
     * Declared as an object, so it holds no reference to the activity; ReloadRunnable is inner
     * because it needs mPresenter.
     */
    private object RefreshRunnable : Runnable {
        override fun run() {
            GlobalSettings.saveRecommendStatus(true)
        }
    }

    /**
     * Shown from onCreate when GuideDialogHelper.shouldShowGuide() is true and dismissed in
     * onDestroy.
     */
    private val guideDialogManager = GuideDialogHelper()

    private object MarkShownRunnable : Runnable {
        override fun run() {
            GlobalSettings.saveShowHowToDeleteFirstIn()
        }
    }

    private object CheckGuideRunnable : Runnable {
        override fun run() {
            PreferencesManager.markFirstVisitGameMode()
        }
    }

    private inner class ReloadRunnable : Runnable {
        override fun run() {
            // The games' update state is fetched again, now with the phone's identifiers.
            mPresenter?.getInstalledGamesUpdate()
        }
    }

    /**
     * The guide decision in showGuideView is made before the game-mode first-visit mark is posted.
     */
    override fun onGetGlobalConfig(globalConfigBean: GlobalConfigBean) {
        if (isFinishing || isDestroyed) {
            return
        }
        this.showGuideView()
        TaskDispatcher.post(CheckGuideRunnable)
    }

    /**
     * Same rules as setTabTopSelect, for the leader board tab.
     */
    private fun setTabBarLeaderBoardSelect(isSelect: Boolean) {
        if (boardTabText == null || boardFragment == null || boardTabImage == null) return
        if (isSelect) {
            if (boardTabText?.isSelected == true) {
                boardFragment?.scrollToTop()
            } else {
                boardTabText?.isSelected = true
            }
            boardTabImage?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.casual_board_selected_icon, null
            )
        } else {
            boardTabImage?.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.casual_board_unselected_icon, null
            )
            boardTabText?.isSelected = false
        }
    }

    private object UpdateDoneRunnable : Runnable {
        override fun run() {
            PreferencesManager.saveCurrentVersionCode()
        }
    }

    /**
     * The dialog cannot be closed by touching outside it; the current version code is saved
     * through TaskDispatcher and an event is reported once it is shown.
     */
    override fun showUpdateInfoDialog(updateInfoBean: UpdateInfoBean) {
        val dialog = CommonDialog.Builder(this)
            .setTitle(R.string.casual_widgets_update_has_done)
            .setScrollMessage(updateInfoBean.updateInfo)
            .setExitButton(
                resources.getString(R.string.casual_widgets_I_known), DismissClickListener
            )
            .setShouldCloseWhenClick(true)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        TaskDispatcher.post(UpdateDoneRunnable)
        ReportSender.reportSimple("00036|198", null)
    }

    /**
     * The exit button's listener does nothing itself; as an object it holds no activity reference.
     */
    private object DismissClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
    @Target(AnnotationTarget.VALUE_PARAMETER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Page
}
