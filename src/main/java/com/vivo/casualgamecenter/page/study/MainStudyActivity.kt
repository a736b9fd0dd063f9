/*
 * Runs the study-mode home screen. It shows a vertical list of recommended games that
 * MainStudyPresenter fills page by page, a horizontal strip of recently played games with a delete
 * edit mode, and a pull-down header whose second level opens the main game screen. The presenter
 * calls back through the IMainStudyView methods, and the activity forwards clicks, retries and
 * load-more requests to it. Edit mode lives in isShowCheck, is mirrored into HistoryCheckState and
 * the adapter's checkbox flag, and every exit path resets all three plus checkList. onCreate
 * registers EventBus and the home-key receiver; onDestroy undoes both and clears the adapters
 * through the once-only releaseLists.
 */
package com.vivo.casualgamecenter.page.study

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.header.listener.OnTwoLevelListener
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.header.TwoLevelHeader
import com.vivo.game.account.SimpleMultiPurposeListener
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.base.BaseIntentActivity
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.core.pm.PackageStatusManager
import com.vivo.casualgamecenter.page.guide.GuideTipCard
import com.vivo.casualgamecenter.page.top.adapter.HistoryAdapter
import com.vivo.casualgamecenter.page.top.data.TopFourGameBean
import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean
import com.vivo.casualgamecenter.util.HomeKeyWatcherReceiver
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import com.vivo.game.account.AppContext
import com.vivo.game.account.AppStatusManager
import com.vivo.game.account.CommonDialog
import com.vivo.game.account.DrawableHelper
import com.vivo.game.account.ExposureFactory
import com.vivo.game.account.ExposureManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.GuideDialogHelper
import com.vivo.game.account.HistoryCheckState
import com.vivo.game.account.HistoryEditKeeper
import com.vivo.game.account.HistoryItem
import com.vivo.game.account.HistoryItemDecoration
import com.vivo.game.account.IMainStudyView
import com.vivo.game.account.IViewType
import com.vivo.game.account.ListUtils
import com.vivo.game.account.LoadMoreHelper
import com.vivo.game.account.MainStudyPresenter
import com.vivo.game.account.ErrorLayout
import com.vivo.game.account.VRouter
import com.vivo.game.account.PluginManager
import com.vivo.game.account.PreferencesManager
import com.vivo.game.account.RefreshHistoryAppEvent
import com.vivo.game.account.RefreshPageEvent
import com.vivo.game.account.ReportConfig
import com.vivo.game.account.ReportSender
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.DisplayHelper
import com.vivo.game.account.TaskExecutor
import com.vivo.game.account.TopBaseFourItem
import com.vivo.game.account.TopBaseThreeItem
import com.vivo.game.account.TopGameAdapter
import com.vivo.game.account.UpgradeManager2
import com.vivo.ic.VLog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements View.OnClickListener for the header buttons and IMainStudyView, so the presenter
 * built in createPresenter can push data and errors back to this screen.
 */
class MainStudyActivity : BaseIntentActivity<MainStudyPresenter>(), View.OnClickListener, IMainStudyView {
    private var studyBubbleView: TextView? = null
    private var studyGamesRecycler: RecyclerView? = null
    private var secondFloorRandomPlayText: TextView? = null
    private var twoLevelHeader: TwoLevelHeader? = null
    private var refreshLayout: RefreshLayout? = null
    private var secondFloorRandomPlayLayout: LinearLayout? = null
    private var secondFloorHeaderImage: ImageView? = null
    private var topSearchHeader: RelativeLayout? = null
    private var classicsHeader: ClassicsHeader? = null
    private var topSearchHolder: RelativeLayout? = null
    private var exchangeLayout: RelativeLayout? = null
    private var exchangeImage: ImageView? = null
    private var gameTitleImage: ImageView? = null
    private var downloadImage: ImageView? = null
    private var settingImage: ImageView? = null
    private var topHistoryLayout: View? = null
    private var historyTitleText: TextView? = null
    private var deleteAllImage: ImageView? = null
    private var deleteAllText: TextView? = null
    private var historyRecycler: RecyclerView? = null
    private var getMoreImage: ImageView? = null
    private var deleteGuideLayout: RelativeLayout? = null
    private var goToDeleteLayout: LinearLayout? = null

    private var gameAdapter: TopGameAdapter? = null
    /**
     * Last history snapshot passed to bindHistory; refreshHistory reads its gameList when it has
     * to build an adapter from scratch.
     */
    private var historyData: HistoryItem? = null
    /**
     * Two exposure trackers, one for the games list and one for the history strip. Both pause in
     * onPause, resume in onResume and are destroyed in onDestroy.
     */
    private var exposureManager: ExposureManager? = ExposureFactory.create(TAG)
    private var exposureHistoryManager: ExposureManager? = ExposureFactory.create(HISTORY_TAG)
    /**
     * Set when the user leaves for "/maingame", either from the second floor or a title or
     * exchange tap. When it is true, onDestroy skips releasing PluginManager and resetting
     * PackageStatusManager.
     */
    private var isGoToGamePage: Boolean = false
    /**
     * True while the history strip shows checkboxes. A long press toggles it; scrolling, onResume,
     * back, a history refresh event and an empty history list all turn it off.
     */
    private var isShowCheck = false
    private var historyAdapter: HistoryAdapter? = null
    /**
     * Positions of checked history items, stored as strings. onItemClick adds a position that is
     * missing and removes one that is present, so tapping the same item twice leaves it unchecked.
     */
    private var checkList: MutableList<String> = mutableListOf()
    private var homeKeyWatcherReceiver: HomeKeyWatcherReceiver? = null
    /**
     * Screen size captured in onCreate; onResume compares the current display against it to detect
     * a size change.
     */
    private var widthPixels: Int = 0
    private var heightPixels: Int = 0
    /**
     * Makes releaseLists run at most once, although it is called from delayed runnables as well as
     * from onDestroy.
     */
    private var mIsDestroyed = false
    /**
     * Time of the last back press that showed the exit toast. It is 0 until then, so the very
     * first press can never exit.
     */
    private var firstBackPressedTime: Long = 0
    private val guideDialogManager = GuideDialogHelper()
    private var guideTipCardView: GuideTipCard? = null
    /**
     * Any scroll of the games list leaves history edit mode, using the same reset steps as
     * onBackPressed. It also hides the bubble once the list has moved off its top.
     */
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (isShowCheck) {
                deleteAllImage?.visibility = View.GONE
                deleteAllText?.visibility = View.GONE
                historyAdapter?.setShowCheckBox(false)
                HistoryCheckState.setShowCheck(false)
                checkList.clear()
                refreshHistory()
                isShowCheck = !isShowCheck
            }
            // computeVerticalScrollOffset is 0 only at the very top, so the bubble goes as soon as
            // any content has scrolled past it.
            val topOffset = recyclerView.computeVerticalScrollOffset()
            if (topOffset > 0) {
                studyBubbleView?.visibility = View.GONE
            }
        }
    }
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread;
     * onDestroy removes every pending one.
     */
    private var handler = Handler()

    companion object {
        private const val TAG = "MainStudyActivity"
        private const val DELAY_HIDE_BUBBLE = 3000L
        // Value of the "is_second_floor" extra that makes onCreate play the slide-up transition.
        const val SECOND_FLOOR_VALUE = "floor"
        private const val HISTORY_TAG = "MainStudyActivity_History"
        // Two back presses closer than this many milliseconds exit the app.
        private const val BACK_PRESS_INTERVAL = 1000L
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; init uses it to decide when a denied phone
        // permission is asked for again.
        private const val TWO_DAYS_MILLIS = 1000L * 60 * 60 * 24 * 2
    }

    override fun provideContentViewId(): Int {
        return R.layout.casual_main_study_activity_layout
    }

    override fun createPresenter(): MainStudyPresenter {
        return MainStudyPresenter(this, this)
    }

    override fun scrollToTop() {
        studyGamesRecycler?.scrollToPosition(0)
    }

    /**
     * Looks up every view, wires click listeners to onClick and builds the history strip. It must
     * run before init, which dereferences studyGamesRecycler with !!.
     */
    override fun bindView() {
        studyGamesRecycler = findViewById(R.id.rv_study_games)
        studyBubbleView = findViewById(R.id.iv_study_bubble)
        // These three views are cast from View, so a layout that puts another type at these ids
        // throws here.
        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        twoLevelHeader = findViewById<View>(R.id.two_level_header) as TwoLevelHeader
        secondFloorRandomPlayLayout = findViewById(R.id.second_floor_random_play_layout)
        secondFloorHeaderImage = findViewById(R.id.second_floor_header)
        secondFloorRandomPlayText = findViewById(R.id.second_floor_random_play)
        classicsHeader = findViewById<View>(R.id.classics_header) as ClassicsHeader
        topSearchHeader = findViewById(R.id.top_search_header)
        topSearchHolder = findViewById(R.id.rl_top_search_holder)
        exchangeLayout = findViewById(R.id.rl_exchange)
        gameTitleImage = findViewById(R.id.iv_game_title)
        exchangeImage = findViewById(R.id.iv_exchange)
        downloadImage = findViewById(R.id.iv_download)
        settingImage = findViewById(R.id.iv_setting)
        historyTitleText = findViewById(R.id.tv_history_title)
        deleteAllImage = findViewById(R.id.iv_delete_all)
        deleteAllText = findViewById(R.id.tv_delete_all)
        topHistoryLayout = findViewById(R.id.top_history)
        getMoreImage = findViewById(R.id.iv_get_more)
        historyRecycler = findViewById(R.id.rv_history)
        deleteGuideLayout = findViewById(R.id.rl_delete_guide)
        goToDeleteLayout = findViewById(R.id.lly_go_to_delete)
        guideTipCardView = findViewById(R.id.guide_card)
        guideTipCardView?.setStudyMode(true)

        exchangeLayout?.setOnClickListener(this)
        gameTitleImage?.setOnClickListener(this)
        exchangeImage?.setOnClickListener(this)
        downloadImage?.setOnClickListener(this)
        settingImage?.setOnClickListener(this)
        goToDeleteLayout?.setOnClickListener(this)
        studyGamesRecycler?.addOnScrollListener(scrollListener)
        initHistoryModule()

    }

    /**
     * Sets up the games list with its loading, error and load-more states, then decides between
     * asking for permissions and fetching config. It also requests the first page and configures
     * the two-level pull-down.
     */
    override fun init() {
        studyGamesRecycler?.layoutManager = SuperLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        gameAdapter = TopGameAdapter()
        // Load-more and the footer are enabled on the adapter itself. The RefreshLayout's own
        // load-more is turned off below and only toggled later in showTopPage.
        gameAdapter?.setLoadMoreEnable(true)?.setFooterEnable(true)
        gameAdapter?.setLoadingView(R.layout.casual_widgets_view_list_loading, this)
        gameAdapter?.setErrorView(
            ErrorLayout.create(this, object : ErrorLayout.OnRetryListener {
                override fun onRetry() {
                    gameAdapter?.showLoading()
                    mPresenter?.getTopPageData(true)
                }
            }).buildView()
        )
        // Reaching the end of the list asks the presenter for the next page. Results come back
        // through showMoreTopPage, showHasNoMore or getSubPageFailed.
        gameAdapter?.setOnLoadMoreListener(studyGamesRecycler!!, object : LoadMoreHelper.OnLoadMoreListener {
            override fun onLoadMore() {
                mPresenter?.getStudyMoreData(false)
            }
        })
        // The loading view stays until showTopPage delivers a non-empty first page or
        // showNetErrorView switches to the error view.
        gameAdapter?.showLoading()
        studyGamesRecycler?.adapter = gameAdapter
        setStatusBar()

        // When the screen is opened from "TopFragment", all permission and config steps are
        // skipped and only the page data is requested.
        val sourceType = intent?.getStringExtra("sourceType")
        if (sourceType != "TopFragment") {
            // Only through API 28 can the phone permission need asking here. Example: the
            // permission is denied and was last requested 3 days ago, so 259,200,000 ms >
            // TWO_DAYS_MILLIS and the request repeats; at 1 day ago, config and upgrade checks run
            // instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (GlobalSettings.getLastRequestPermissionTime() == 0L) {
                    // 没请求过权限
                    mPresenter?.requestBasePermission()
                } else {
                    // Any one of three conditions skips the request: running below API 23, the
                    // permission not being denied, or the last request falling within two days.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(
                            Manifest.permission.READ_PHONE_STATE
                        ) != PackageManager.PERMISSION_DENIED
                        || System.currentTimeMillis() - GlobalSettings.getLastRequestPermissionTime() <= TWO_DAYS_MILLIS
                    ) {
                        // This trio of config fetch, version message and upgrade check also runs
                        // in onGetPermissionResult once a permission request finishes.
                        mPresenter?.getGlobalConfig()
                        mPresenter?.getVersionUpdateMessage()
                        UpgradeManager2.impl.checkUpgradeWhenLaunch(this)
                    } else {
                        // 电话权限被拒绝且距上次请求已超过两天，重新请求
                        mPresenter?.requestBasePermission()
                    }
                }
            } else {
                mPresenter?.getGlobalConfig()
                mPresenter?.getVersionUpdateMessage()
                UpgradeManager2.impl.checkUpgradeWhenLaunch(this)
            }
        }

        // Runs on every path, whatever the permission branch did.
        mPresenter?.getTopPageData(false)

        // These SmartRefreshLayout values set the header height and how far and how hard it must
        // be dragged. The pull serves the second-floor gesture, so load-more and over-scroll
        // bounce start off.
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setEnableOverScrollBounce(false)
        refreshLayout?.setHeaderHeight(115f)
        refreshLayout?.setHeaderTriggerRate(0.8f)
        refreshLayout?.setDragRate(0.78f)
        refreshLayout?.setFooterTriggerRate(1f)
        refreshLayout?.setReboundDuration(400)

        // The classic header is stripped of its arrow, its last-update text and its timestamp.
        classicsHeader?.setEnableLastTime(false)
        classicsHeader?.setArrowDrawable(null as Drawable?)
        classicsHeader?.setLastUpdateText(null as CharSequence?)
        refreshLayout?.setOnMultiListener(object : SimpleMultiPurposeListener() {
            // Drives the second-floor hint while dragging. Percent sets the random-play row's
            // visibility, offset sets its vertical position, and offset also switches the header
            // background.
            override fun onHeaderMoving(
                refreshHeader: RefreshHeader,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                extendHeight: Int
            ) {
                // Percent is the drag relative to the header height; up to 0.75 the row stays
                // hidden.
                if (percent <= 0.75f) {
                    secondFloorRandomPlayLayout?.visibility = View.GONE
                } else {
                    secondFloorRandomPlayLayout?.visibility = View.VISIBLE
                }
                // The row follows the finger but never goes below the bottom of the refresh
                // layout, and is then lifted by 48 px. Example: offset 300, row height 60, layout
                // height 2000 gives min(240, 1940) − 48 = 192. Both views must exist or the !!
                // throws.
                val transY = (Math.min(
                    offset - secondFloorRandomPlayLayout?.height!!,
                    refreshLayout?.layout?.height!! - secondFloorRandomPlayLayout?.height!!
                ) - 48) * 1.0f
                secondFloorRandomPlayLayout?.translationY = transY

                // Between 0.75 and 0.8 the text and image are visible but fully transparent. From
                // 0.8 up to 2.1 they show at alpha 1, and past 2.1 they hide again.
                if (percent > 0.75f && percent < 2.1f) {
                    secondFloorRandomPlayText?.visibility = View.VISIBLE
                    secondFloorHeaderImage?.visibility = View.VISIBLE
                } else {
                    secondFloorRandomPlayText?.visibility = View.GONE
                    secondFloorHeaderImage?.visibility = View.GONE
                }

                if (percent > 0.8f && percent < 2.1f) {
                    secondFloorRandomPlayText?.alpha = 1f
                    secondFloorHeaderImage?.alpha = 1f
                } else {
                    secondFloorRandomPlayText?.alpha = 0f
                    secondFloorHeaderImage?.alpha = 0f
                }

                // The second-floor background shows only while the header is pulled at all; at
                // offset 0 it is cleared.
                if (offset > 0) {
                    twoLevelHeader?.setBackgroundResource(R.drawable.casual_widgets_bg_app_second_floor)
                } else {
                    twoLevelHeader?.background = null
                }
            }

            override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
                val params = HashMap<String, String>()
                when (newState) {
                    // Once the two-level header is released, the hint text and image turn
                    // transparent so they do not show during the transition.
                    RefreshState.TwoLevelReleased -> {
                        secondFloorHeaderImage?.alpha = 0f
                        secondFloorRandomPlayText?.alpha = 0f
                    }
                    else -> {
                    }
                }
            }

            // A normal refresh has nothing to load, so it is finished straight away.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshLayout.finishRefresh()
            }
        })

        twoLevelHeader?.setOnTwoLevelListener(object : OnTwoLevelListener {
            // Opening the second floor navigates to "/maingame" and sets isGoToGamePage, so
            // onDestroy keeps plugin state. Returning true lets the header continue its open
            // animation.
            override fun onTwoLevel(twoLevelLayout: RefreshLayout): Boolean {
                isGoToGamePage = true
                TaskExecutor.execute(EnableServiceTask)
                VRouter.navigation(
                    this@MainStudyActivity,
                    "/maingame",
                    SecondFloorPath
                )
                ReportSender.reportEvent("00038|198", hashMapOf("mode" to "0"))
                // finish and releaseLists wait 500 ms so the transition can play. releaseLists'
                // guard then makes the later call from onDestroy a no-op.
                refreshLayout?.layout?.postDelayed({
                    finish()
                    releaseLists()
                }, 500)
                return true
            }
        })

        exposureManager?.attachExposure(studyGamesRecycler)
        // Paired with detach in onDestroy.
        AppStatusManager.getInstance().attach(this)
        AppContext.getInstance().onStudyPageInit()
    }

    override fun onPause() {
        super.onPause()
        // Pauses exposure tracking for both lists; onResume turns it back on.
        exposureManager?.trackViewTree(false)
        exposureHistoryManager?.trackViewTree(false)
    }

    /**
     * Relaunches through "/mainstudy" when the display no longer matches the one seen in onCreate.
     * It then reports the page exposure, ends edit mode unless asked to keep it, and reloads
     * history and update data.
     */
    override fun onResume() {
        super.onResume()
        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        VLog.d(TAG, "DisplayMetrics.widthPixels: ${outMetrics.widthPixels}")
        VLog.d(TAG, "DisplayMetrics.heightPixels: ${outMetrics.heightPixels}")
        // A relaunch happens in landscape or when both dimensions changed. Example: captured
        // 1080×2340, now 1768×2208, so both differ and it relaunches. At 1080×2200 only the height
        // changed, so it does not.
        if ((outMetrics.widthPixels > outMetrics.heightPixels) || (outMetrics.widthPixels != widthPixels && outMetrics.heightPixels != heightPixels)) {
            VRouter.navigation(
                this@MainStudyActivity,
                "/mainstudy",
                DesktopPath
            )
            // finish() does not return from this method, so the rest of onResume still runs on the
            // finishing instance.
            this.finish()
        }
        val exposureMap = HashMap<String, String>()
        // module_id is "1" only when topPageModule equals 4, and "0" otherwise.
        exposureMap["module_id"] = if (GlobalSettings.getGlobalConfigMultiProcess().topPageModule == 4) "1" else "0"
        exposureMap["mode"] = "0"
        ReportSender.trackExposure("001|001|02|198", 1, exposureMap, null, false)
        // HistoryEditKeeper lets edit mode survive one resume. Its flag is cleared right after, so
        // the next resume ends edit mode unless the flag is set again.
        if (isShowCheck && !HistoryEditKeeper.isKeepEditMode()) {
            deleteAllImage?.visibility = View.GONE
            deleteAllText?.visibility = View.GONE
            HistoryCheckState.setShowCheck(false)
            historyAdapter?.setShowCheckBox(false)
            checkList.clear()
            refreshHistory()
            isShowCheck = !isShowCheck
        }
        HistoryEditKeeper.setKeepEditMode(false)
        // null means no single game changed; onRefreshHistoryEvent passes the event's game here
        // instead.
        mPresenter?.getHistoryApp(null)
        mPresenter?.getInstalledGamesUpdate()
        exposureManager?.trackViewTree(true)
        exposureHistoryManager?.trackViewTree(true)
        guideTipCardView?.refreshGuide()
    }

    /**
     * Undoes what onCreate and init registered and clears the adapters unless a delayed
     * releaseLists already did. It also drops all pending handler work.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseLists()
        refreshLayout?.layout?.removeAllViewsInLayout()
        handler.removeCallbacksAndMessages(null)
        AppStatusManager.getInstance().detach()
        EventBus.getDefault().unregister(this)
        unregisterHomeKeyReceiver(this)
        exposureManager?.destroy()
        exposureHistoryManager?.destroy()
        // When the user went on to the game screen, plugin and package state are left in place for
        // it; otherwise they are released here.
        if (!isGoToGamePage) {
            PluginManager.getInstance().release()
            PackageStatusManager.reset()
        }
        guideDialogManager.dismiss()
    }

    /**
     * Detaching the adapters lets both RecyclerViews drop their items; after the first call, any
     * later call returns at once.
     */
    private fun releaseLists() {
        if (mIsDestroyed) {
            return
        }

        mIsDestroyed = true
        studyGamesRecycler?.adapter = null
        historyRecycler?.adapter = null
    }

    /**
     * Beyond the base setup, it registers for EventBus and the home-key broadcast, both undone in
     * onDestroy. It also records the screen size for onResume and may show the guide dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent?.getStringExtra("is_second_floor") == SECOND_FLOOR_VALUE) {
            overridePendingTransition(R.anim.casual_widgets_slide_in_up,
                R.anim.casual_widgets_slide_out_up)
        }
        EventBus.getDefault().register(this)
        registerHomeKeyReceiver(this)
        TaskExecutor.execute(DisableSyncTask)

        val outMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(outMetrics)
        widthPixels = outMetrics.widthPixels
        heightPixels = outMetrics.heightPixels

        if (GuideDialogHelper.shouldShowGuide()) {
            guideDialogManager.show(this, true)
        }
    }

    /**
     * All three entry points to the game screen share one branch. The download icon and the
     * delete-guide link both open "/download".
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_download, R.id.lly_go_to_delete -> {
                VRouter.navigation(
                    this,
                    "/download",
                    ClickPagePath
                )
            }
            R.id.iv_setting -> {
                VRouter.navigation(v!!.context, "/setting")
            }
            R.id.rl_exchange, R.id.iv_game_title, R.id.iv_exchange -> {
                isGoToGamePage = true
                TaskExecutor.execute(EnableServiceTask)
                VRouter.navigation(
                    this,
                    "/maingame",
                    ClickSourcePath
                )
                finish()
                // Same hand-off as the second-floor path: finish at once, but clear the adapters
                // only after 500 ms. releaseLists() is guarded by mIsDestroyed, so the later call from
                // onDestroy does nothing.
                handler.postDelayed({ releaseLists() }, 500)
            }
        }
    }

    /**
     * A null or empty list returns early, so loading state and bubble logic run only once data
     * arrives. The cast throws if the list is not an ArrayList. Page 1 (cached or fresh) replaces
     * what is shown; later pages are appended by showMoreTopPage.
     */
    override fun showTopPage(list: MutableList<IViewType?>?, isHasMore: Boolean) {
        if (ListUtils.isNullOrEmpty(list as ArrayList<IViewType?>?)) {
            return
        }
        // Replaces the adapter's data. Load-more stays active when more pages exist; otherwise the
        // footer shows the end state.
        gameAdapter?.setData(list)
        if (isHasMore) {
            gameAdapter?.onLoadMoreComplete()
        } else {
            gameAdapter?.onLoadMoreEnd()
        }

        // The bubble becomes visible only when shouldShowBubbleInStudyMode() returns false. It
        // hides after DELAY_HIDE_BUBBLE (3000 ms), or sooner if the list scrolls.
        val studyBubbleIsShown = PreferencesManager.shouldShowBubbleInStudyMode()
        if (!studyBubbleIsShown) {
            studyBubbleView?.visibility = View.VISIBLE
            TaskExecutor.execute(ReleaseTrackerTask)
            handler.postDelayed(Runnable {
                studyBubbleView?.visibility = View.GONE
            }, DELAY_HIDE_BUBBLE)
        } else {
            studyBubbleView?.visibility = View.GONE
        }
        // 500 ms after the page shows, if isShowStudyPullDownGuide() is false, the header
        // auto-pulls as a hint: after a further 500 ms, for 300 ms, to drag rate 1. Otherwise
        // RefreshLayout load-more stays off. This runs on every first-page delivery, retries
        // included.
        handler.postDelayed({
            if (!GlobalSettings.isShowStudyPullDownGuide()) {
                refreshLayout?.setEnableLoadMore(true)
                refreshLayout?.autoRefresh(500, 300, 1f, false)
                TaskExecutor.execute(StopServiceTask)
            } else {
                refreshLayout?.setEnableLoadMore(false)
            }
        }, 500)
    }

    override fun onReadPhoneStateGranted() {
        // Rebinds every row once READ_PHONE_STATE has been granted.
        gameAdapter?.notifyDataSetChanged()
    }

    override fun onGetPermissionResult() {
        // Skipped while the activity is going away, since the follow-up calls use it as their
        // context.
        if (isFinishing || isDestroyed) {
            return
        }
        TaskExecutor.execute(ResetServiceTask)
        mPresenter?.getGlobalConfig()
        mPresenter?.getVersionUpdateMessage()
        UpgradeManager2.impl.checkUpgradeWhenLaunch(this)
    }

    override fun showHasNoMore() {
        gameAdapter?.onLoadMoreEnd()
    }

    /**
     * A failed later page ends load-more and still tells the exposure tracker that loading is
     * done.
     */
    override fun getSubPageFailed() {
        gameAdapter?.onLoadMoreEnd()
        exposureManager?.loadDataFinish()
    }

    override fun showNetErrorView() {
        // The error view replaces the list only while the activity is alive; a retry from it goes
        // through the listener set in init.
        if (isFinishing || isDestroyed) {
            return
        }
        gameAdapter?.showErrorView()
    }

    // 透明状态栏，内容延伸到状态栏下方
    private fun setStatusBar() {
        // Returns early when there is no window.
        val window = window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Dark status bar icons need API 23; older versions get only the fullscreen and stable
        // layout flags.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            decorView.systemUiVisibility= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Styles the history header and gives the strip a horizontal layout with a spacing decoration.
     * It then wires the two-step delete-all and the "/download" shortcut.
     */
    private fun initHistoryModule() {
        historyTitleText?.text =
            ResourceHelper.getString4(R.string.casual_study_history_title)
        val historyTextColor =
            DrawableHelper.getColor(this, R.color.casual_widgets_color_white)
        historyTitleText?.setTextColor(historyTextColor)
        deleteAllImage?.setImageResource(R.drawable.casual_widgets_delete_all_games)
        deleteAllText?.setTextColor(historyTextColor)
        getMoreImage?.setImageResource(R.drawable.casual_icon_get_more)

        val manager = SuperLinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        historyRecycler?.layoutManager = manager
        // Screen width minus 32 dp, passed to the decoration together with a 62 dp item size and
        // two 16 dp spacings.
        val superPageAvailableWidth = DisplayHelper.getScreenWidth() -
                ResourceHelper.dpToPx(this, 32f)
        historyRecycler?.addItemDecoration(
            HistoryItemDecoration(
                superPageAvailableWidth, ResourceHelper.dpToPx(this, 62f),
                ResourceHelper.dpToPx(this, 16f), ResourceHelper.dpToPx(this, 16f)
            )
        )
        // First step of delete-all: tapping the icon hides it and shows the confirm text; nothing
        // is deleted yet.
        deleteAllImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v!!.visibility = View.GONE
                deleteAllText?.visibility = View.VISIBLE
                val map = HashMap<String, String>()
                map["btn_name"] = "1"
                map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                ReportSender.trackExposure("001|006|02|198", 1, map, null, false)
                val map2 = HashMap<String, String>()
                map2["btn_name"] = "0"
                map2["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                ReportSender.trackClick("001|006|01|198", 1, map2, null, false)
            }
        })
        // Second step: tapping the text deletes all history through the presenter and may show the
        // delete guide.
        deleteAllText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                v!!.visibility = View.GONE
                mPresenter?.deleteAllHistoriesInTop()
                // The guide shows for 5000 ms only while isShowDeleteGuide() is false.
                if (!GlobalSettings.isShowDeleteGuide()) {
                    deleteGuideLayout?.visibility = View.VISIBLE
                    TaskExecutor.execute(ServiceRefreshTask)
                    handler.postDelayed(Runnable { deleteGuideLayout?.visibility = View.GONE }, 5000L)
                } else {
                    deleteGuideLayout?.visibility = View.GONE
                }
                val map = HashMap<String, String>()
                map["btn_name"] = "1"
                map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                ReportSender.trackClick("001|006|01|198", 1, map, null, false)
            }
        })
        getMoreImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                VRouter.navigation(
                        this@MainStudyActivity,
                        "/download",
                        HistoryPath
                )
            }
        })
        topHistoryLayout?.setBackgroundColor(
            DrawableHelper.getColor(
                this,
                R.color.casual_study_top_header_bg
            )
        )
        exposureHistoryManager?.attachExposure(historyRecycler)
    }

    /**
     * The first call builds the adapter and its listeners; later calls only swap its data, so
     * listeners are set once per adapter.
     */
    private fun bindHistory(historyData: HistoryItem) {
        this.historyData = historyData
        if (historyAdapter != null) {
            if (historyData.gameList != null) {
                // Copies the list into a new ArrayList, so the adapter holds its own list rather
                // than HistoryItem's.
                historyAdapter?.setDataList(
                    ArrayList(
                        historyData.gameList!!
                    )
                )
            } else {
                historyAdapter?.setDataList(null)
            }
        } else {
            historyAdapter = HistoryAdapter(this, historyData.gameList)
            historyRecycler?.adapter = historyAdapter
            deleteAllText?.visibility = View.GONE
            // A new adapter starts in whatever edit state isShowCheck currently holds.
            if (isShowCheck) {
                deleteAllImage?.visibility = View.VISIBLE
                historyAdapter?.setShowCheckBox(true)
                HistoryCheckState.setShowCheck(true)
            } else {
                deleteAllImage?.visibility = View.GONE
                historyAdapter?.setShowCheckBox(false)
                HistoryCheckState.setShowCheck(false)
            }

            historyAdapter?.setOnItemLongClickListener(object : HistoryAdapter.onItemLongClickListener {
                override fun onItemClick(v: View?, position: Int) {
                    if (checkList.contains(position.toString())) {
                        checkList.remove(position.toString())
                    } else {
                        checkList.add(position.toString())
                    }
                }

                // A long press toggles edit mode. Entering shows the delete-all icon and reports
                // an exposure; leaving clears checkList. It returns false, so the long click is
                // reported as not consumed.
                override fun onItemLongClick(v: View?, position: Int): Boolean {
                    if (isShowCheck) {
                        HistoryCheckState.setShowCheck(false)
                        deleteAllImage?.visibility = View.GONE
                        historyAdapter?.setShowCheckBox(false)
                        checkList.clear()
                    } else {
                        deleteAllImage?.visibility = View.VISIBLE
                        historyAdapter?.setShowCheckBox(true)
                        HistoryCheckState.setShowCheck(true)
                        val map = HashMap<String, String>()
                        map["btn_name"] = "0"
                        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                        ReportSender.trackExposure("001|006|02|198", 1, map, null, false)
                    }
                    refreshHistory()
                    isShowCheck = !isShowCheck
                    return false
                }
            })
            historyAdapter?.setChildItemClickListener(object : HistoryAdapter.onChildItemClickListener {
                override fun onChildItemClick(view: View?, position: Int, data: GameBean) {
                    // The adapter's current list is copied with toMutableList before going to the
                    // presenter along with the game to delete.
                    mPresenter?.deleteGameItemInTop(data, historyAdapter?.getDataList()?.toMutableList())

                    if (!GlobalSettings.isShowDeleteGuide()) {
                        deleteGuideLayout?.visibility = View.VISIBLE
                        TaskExecutor.execute(ServiceRefreshTask)
                        handler.postDelayed(Runnable { deleteGuideLayout?.visibility = View.GONE }, 5000L)
                    } else {
                        deleteGuideLayout?.visibility = View.GONE
                    }

                    val map = HashMap<String, String?>()
                    map["package"] = data.pkgName
                    map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                    ReportSender.trackClick("001|003|07|198", 1, map, null, false)
                }
            })
        }
    }

    /**
     * Incremental update after a change: removes the first entry matching deleteGame's package,
     * then appends addGame. An empty list hides the section and skips both steps.
     */
    override fun updateHistoryData(deleteGame: GameBean?, addGame: GameBean?, list: List<GameBean>?) {
        if (ListUtils.isNullOrEmpty(list)) {
            topHistoryLayout?.visibility = View.GONE
            return
        }
        topHistoryLayout?.visibility = View.VISIBLE
        if (deleteGame != null) {
            val data = historyAdapter?.getDataList()
            if (!ListUtils.isNullOrEmpty(data)) {
                // Only the first match is removed, because the loop breaks right after removeData.
                for (index in data!!.indices) {
                    if (data[index]?.pkgName == deleteGame.pkgName) {
                        historyAdapter?.removeData(index)
                        break
                    }
                }
            }
        }

        if (addGame != null) {
            historyAdapter?.addData(addGame)
        }
        exposureHistoryManager?.loadDataFinish()
    }

    /**
     * Full history reload. An empty list hides the section and leaves edit mode if it was on; a
     * non-empty list is wrapped and bound.
     */
    override fun showHistoryList(list: List<GameBean>?) {
        if (ListUtils.isNullOrEmpty(list)) {
            topHistoryLayout?.visibility = View.GONE
            if (isShowCheck) {
                HistoryCheckState.setShowCheck(false)
                historyAdapter?.setShowCheckBox(false)
                checkList.clear()
                refreshHistory()
                isShowCheck = !isShowCheck
            }
            return
        }
        topHistoryLayout?.visibility = View.VISIBLE
        bindHistory(HistoryItem(list))
        exposureHistoryManager?.loadDataFinish()
    }

    /**
     * Appends a later page. A null or empty page is ignored without touching load-more state, and
     * a list that is not an ArrayList makes the cast throw.
     */
    override fun showMoreTopPage(list: MutableList<IViewType?>?, isHasMore: Boolean) {
        if (ListUtils.isNullOrEmpty(list as ArrayList<IViewType?>?)) {
            return
        }
        gameAdapter?.addData(list)
        if (isHasMore) {
            gameAdapter?.onLoadMoreComplete()
        } else {
            gameAdapter?.onLoadMoreEnd()
        }
        exposureManager?.loadDataFinish()
    }

    /**
     * Builds an adapter from historyData only when none exists; otherwise redraws every item so
     * the checkbox state follows the current flag.
     */
    private fun refreshHistory() {
        if (historyAdapter == null) {
            historyAdapter = HistoryAdapter(this, historyData?.gameList)
        } else {
            historyAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Back first leaves edit mode if it is active. Otherwise two presses within
     * BACK_PRESS_INTERVAL exit: a press at 10,000 ms shows the toast, and one at 10,600 ms gives
     * 600 < 1000 and exits. A press at 11,200 ms would show the toast again and restart the
     * window.
     */
    override fun onBackPressed() {
        if (isShowCheck) {
            deleteAllImage?.visibility = View.GONE
            deleteAllText?.visibility = View.GONE
            historyAdapter?.setShowCheckBox(false)
            HistoryCheckState.setShowCheck(false)
            checkList.clear()
            refreshHistory()
            isShowCheck = !isShowCheck
        } else if (System.currentTimeMillis() - firstBackPressedTime < BACK_PRESS_INTERVAL) {
            val currentTime = System.currentTimeMillis()
            // Time since ReportConfig's app start, reported as app_duration; the start time is
            // reset to 0 just after.
            var totalDuration = currentTime - ReportConfig.getAppStartTime()
            val params = HashMap<String, String>()
            params["back_type"] = "0"
            params["back_page"] = "0"
            // pkg_cnt is the number of history games plus installed games, counting a missing list
            // as 0.
            params["pkg_cnt"] =
                    ((GlobalSettings.getHistoryGames().games?.size
                            ?: 0) + (GlobalSettings.getInstalledGames().games?.size
                            ?: 0)).toString()

            params["app_duration"] = totalDuration.toString()
            params["mode"] = "0"
            ReportSender.reportEvent("00002|198", params)
            ReportConfig.setAppStartTime(0L)
            super.onBackPressed()
            AppContext.getInstance().onExit()
            // After finishing, the home screen is started so the app leaves the foreground.
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            Toast.makeText(
                this,
                ResourceHelper.getString4(R.string.casual_widgets_pressed_again_to_quite),
                Toast.LENGTH_SHORT
            ).show()
            firstBackPressedTime = System.currentTimeMillis()
        }
    }

    override fun showUpdateInfoDialog(updateInfoBean: UpdateInfoBean) {
        // Shows the update notes in a dialog that closes through its button, not by an outside
        // touch.
        val alertDialog = CommonDialog.Builder(this)
            .setTitle(R.string.casual_widgets_update_has_done)
            .setScrollMessage(updateInfoBean.updateInfo)
            .setExitButton(resources.getString(R.string.casual_widgets_I_known), NoOpClickListener)
            .setShouldCloseWhenClick(true)
            .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        TaskExecutor.execute(ClearTrackerTask)
        ReportSender.reportTraceEvent("00036|198", null)
    }

    private fun unregisterHomeKeyReceiver(context: Context) {
        // Unregisters only when registerHomeKeyReceiver has created a receiver.
        if (homeKeyWatcherReceiver != null) {
            context.unregisterReceiver(homeKeyWatcherReceiver)
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which Android broadcasts when, for example, Home is
     * pressed.
     */
    private fun registerHomeKeyReceiver(context: Context) {
        homeKeyWatcherReceiver = HomeKeyWatcherReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        context.registerReceiver(homeKeyWatcherReceiver, filter)
    }

    /**
     * EventBus delivers this on the main thread. It leaves edit mode, then reloads history with
     * the event's game so the presenter can apply a targeted change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHistoryEvent(event: RefreshHistoryAppEvent) {
        if (isDestroyed || isFinishing) {
            return
        }
        if (isShowCheck) {
            deleteAllImage?.visibility = View.GONE
            deleteAllText?.visibility = View.GONE
            historyAdapter?.setShowCheckBox(false)
            HistoryCheckState.setShowCheck(false)
            checkList.clear()
            refreshHistory()
            isShowCheck = !isShowCheck
        }
        mPresenter?.getHistoryApp(event.getGameBean())
    }

    /**
     * Finds the first three- or four-game row that contains the event's package and rebuilds it
     * with the event's game in that slot. The rebuilt row replaces the old one at the same
     * position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPage(event: RefreshPageEvent) {
        if (isDestroyed || isFinishing) {
            return
        }
        val iterator = gameAdapter?.dataList?.iterator()
        // i tracks the adapter position and advances only for rows that are not replaced.
        var i = 0
        iterator?.forEach { item ->
            var position = i;
            // 103 为三游戏条目，104 为四游戏条目
            if (item != null && item!!.itemViewType == 103) {
                var threeGame: TopThreeGameBean? = null
                val topBaseThreeItem = (item as TopBaseThreeItem)
                // The event's game is marked not installed before matching, once for every
                // three-game row checked.
                event.getGameBean()?.isInstalled = false
                // This when has no else branch: if no slot matches, threeGame stays null and the
                // scan moves on to the next row.
                when (event?.getGameBean()?.pkgName) {
                    topBaseThreeItem.threeGameBean.firstGame.pkgName -> {
                        threeGame = TopThreeGameBean(
                            event.getGameBean()!!,
                            topBaseThreeItem.threeGameBean.secondGame,
                            topBaseThreeItem.threeGameBean.thirdGame
                        )
                    }

                    topBaseThreeItem.threeGameBean.secondGame.pkgName -> {
                        threeGame = TopThreeGameBean(
                            topBaseThreeItem.threeGameBean.firstGame,
                            event.getGameBean()!!,
                            topBaseThreeItem.threeGameBean.thirdGame
                        )
                    }

                    topBaseThreeItem.threeGameBean.thirdGame.pkgName -> {
                        threeGame = TopThreeGameBean(
                            topBaseThreeItem.threeGameBean.firstGame,
                            topBaseThreeItem.threeGameBean.secondGame,
                            event.getGameBean()!!
                        )
                    }
                }
                if (threeGame != null) {
                    gameAdapter?.replaceItem(TopBaseThreeItem(threeGame), position)
                    // forEach is inline, so this return leaves onRefreshPage itself, not just this
                    // item; only the first matching row is replaced.
                    return
                }
            } else if (item != null && item!!.itemViewType == 104) {
                var fourGame: TopFourGameBean? = null
                val topBaseFourItem = (item as TopBaseFourItem)
                // Same marking and matching as the three-game case, across four slots.
                event.getGameBean()?.isInstalled = false
                when (event?.getGameBean()?.pkgName) {
                    topBaseFourItem.topFourGameBean.firstGame.pkgName -> {
                        fourGame = TopFourGameBean(
                            event.getGameBean()!!,
                            topBaseFourItem.topFourGameBean.secondGame,
                            topBaseFourItem.topFourGameBean.thirdGame,
                            topBaseFourItem.topFourGameBean.fourthGame
                        )
                    }

                    topBaseFourItem.topFourGameBean.secondGame.pkgName -> {
                        fourGame = TopFourGameBean(
                            topBaseFourItem.topFourGameBean.firstGame,
                            event.getGameBean()!!,
                            topBaseFourItem.topFourGameBean.thirdGame,
                            topBaseFourItem.topFourGameBean.fourthGame
                        )
                    }

                    topBaseFourItem.topFourGameBean.thirdGame.pkgName -> {
                        fourGame = TopFourGameBean(
                            topBaseFourItem.topFourGameBean.firstGame,
                            topBaseFourItem.topFourGameBean.secondGame,
                            event.getGameBean()!!,
                            topBaseFourItem.topFourGameBean.fourthGame
                        )
                    }
                    topBaseFourItem.topFourGameBean.fourthGame.pkgName -> {
                        fourGame = TopFourGameBean(
                            topBaseFourItem.topFourGameBean.firstGame,
                            topBaseFourItem.topFourGameBean.secondGame,
                            topBaseFourItem.topFourGameBean.thirdGame,
                            event.getGameBean()!!
                        )
                    }
                }
                if (fourGame != null) {
                    gameAdapter?.replaceItem(TopBaseFourItem(fourGame), position)
                    // As above, this return ends the whole scan after the first replacement.
                    return
                }
            }
            i++
        }
    }
}
