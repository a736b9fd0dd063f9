/*
 * Runs the top page of game mode: a vertical list of top-game rows that TopPresenter loads page by
 * page, a horizontal play-history strip with a long-press check mode for deleting entries, a
 * search header, and a pull-down two-level header that switches to study mode. The presenter
 * reports back through the ITopView callbacks, and two EventBus subscribers either re-fetch
 * history or swap one game inside an existing row. bindView has to run before init, because init
 * uses the views that bindView looks up and dereferences mRecyclerView with !!. onCreate registers
 * EventBus and a broadcast receiver, and onPageDestroy unregisters both. Check mode is spread over
 * isShowCheck, checkList, CheckModeState and the history adapter's checkbox flag, and the code
 * here resets all four together whenever it leaves check mode.
 */
package com.vivo.casualgamecenter.page.top

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.header.TwoLevelHeader
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.api.solution.navigation
import com.vivo.game.account.VRouter
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.guide.GuideTipCard
import com.vivo.casualgamecenter.page.top.adapter.HistoryAdapter
import com.vivo.casualgamecenter.page.top.data.TopFourGameBean
import com.vivo.casualgamecenter.page.top.data.TopThreeGameBean
import com.vivo.casualgamecenter.util.HomeKeyWatcherReceiver
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import com.vivo.game.account.BaseViewFragment
import com.vivo.game.account.CheckModeState
import com.vivo.game.account.DisplayHelper
import com.vivo.game.account.ErrorLayout
import com.vivo.game.account.EventBus
import com.vivo.game.account.ExposureFactory
import com.vivo.game.account.ExposureManager
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.HistoryItem
import com.vivo.game.account.HistoryItemDecoration
import com.vivo.game.account.HomeLifecycle
import com.vivo.game.account.ITopView
import com.vivo.game.account.IViewType
import com.vivo.game.account.ListUtils
import com.vivo.game.account.LoadMoreHelper
import com.vivo.game.account.NoMoreItem
import com.vivo.game.account.PageState
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.vivo.game.account.RefreshHistoryEvent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.vivo.game.account.RefreshPageEvent
import com.vivo.game.account.ReportSender
import com.vivo.game.account.ResourceHelper
import androidx.core.content.res.ResourcesCompat
import com.vivo.game.account.SimpleMultiPurposeListener
import org.greenrobot.eventbus.Subscribe
import com.vivo.game.account.TopBaseFourItem
import com.vivo.game.account.TopBaseThreeItem
import com.vivo.game.account.TopGameAdapter
import com.vivo.game.account.TopPresenter
import com.vivo.game.account.WorkExecutor
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.HashMap

class TopFragment : BaseViewFragment<TopPresenter>(), ITopView, HomeLifecycle, View.OnClickListener {
    /**
     * The main vertical list of top-game rows. Do not confuse it with mRecycler, which is the
     * horizontal history strip.
     */
    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: RefreshLayout? = null
    private var mTwoLevelHeader: TwoLevelHeader? = null
    private var mSecondFloorRandomPlayHeader: ImageView? = null
    private var mSecondFloorRandomPlayLayout: LinearLayout? = null
    private var mTvSecondFloorChangeToStudy: TextView? = null
    private var mClassicsHeader: ClassicsHeader? = null
    private var mRlTopSearchExchangeMode: RelativeLayout? = null
    private var mShowMode: ImageView? = null
    private var mDownloadManager: ImageView? = null
    private var mExchangeMode: ImageView? = null
    private var mSettingManager: ImageView? = null
    private var mSearchInputText: TextView? = null
    private var mRlSearchArea: RelativeLayout? = null
    private var mHistoryTitle: TextView? = null
    private var mIvDeleteAllHistories: ImageView? = null
    private var mTvDeleteAllHistories: TextView? = null
    private var mLayoutHistory: View? = null
    private var mRlHistoryHolder: RelativeLayout? = null
    private var mHistoryItem: HistoryItem? = null
    /**
     * The horizontal history strip. Its adapter is mHistoryAdapter, which bindHistory creates on
     * the first non-empty history.
     */
    private var mRecycler: RecyclerView? = null
    private var mGetMore: ImageView? = null
    private var mRlDeleteGuide: RelativeLayout? = null
    private var mLlyGoToDelete: LinearLayout? = null
    private var mAdapter: TopGameAdapter? = null
    /**
     * Set to true on both paths that switch to study mode: the two-level pull and the exchange
     * buttons in onClick.
     */
    var isGoToStudy = false
    /**
     * True while the history strip is in check mode. Every place that changes it flips it with
     * `!isShowCheck` after the other check-mode state has been updated.
     */
    var isShowCheck = false
    private var mHistoryAdapter: HistoryAdapter? = null
    /**
     * Makes destroy() idempotent. onPageDestroy, the two-level listener and onClick can each call
     * destroy().
     */
    private var mIsDestroyed = false
    private var mHomeKeyWatcherReceiver: HomeKeyWatcherReceiver? = null
    /**
     * Set in onCreate when the activity was opened from the second floor. init and onResume then
     * delay their first loads by 100 ms.
     */
    private var mIsFromSecondFloor = false
    private var guideTipCardView: GuideTipCard? = null
    private var mRlTopSearchHolder: RelativeLayout? = null
    private var mLayoutSearch: RelativeLayout? = null
    /**
     * Separate exposure managers for the main list and the history strip. Both are shown in
     * onPageResume, hidden in onPagePause and released in onPageDestroy.
     */
    private var mExposureManager: ExposureManager? = ExposureFactory.create(TAG)
    private var mExposureHistoryManager: ExposureManager? = ExposureFactory.create(HISTORY_TAG)
    /**
     * One-shot flag. The end-of-list report in mScrollListener fires at most once for each
     * fragment instance.
     */
    private var isReportRandomShow = true
    /**
     * Starts as the search hint and is updated by showSearchWord. onClick passes it to the search
     * page as "defaultSearchWord".
     */
    internal var mDefaultSearchWord: String = ResourceHelper.getString4(R.string.casual_search_hint)
    /**
     * Holds history positions as strings. An item click adds a position or removes it if already
     * present, and the list is cleared each time check mode ends.
     */
    private var checkList: MutableList<String> = ArrayList()
    /**
     * Bound to the main looper, so the posted delete-guide hiding and delayed loads run on the UI
     * thread. onPageDestroy drops every callback still pending on it.
     */
    private var mHandler = Handler(Looper.getMainLooper())

    /**
     * 监听滚动到底部
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        // Every scroll event first leaves history check mode; onTopBackPressed returns at once
        // when check mode is off. After that, the callback checks whether the row just before the
        // last visible position is a NoMoreItem or null, and if so sends the report once.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // 滚动的时候，退出删除模式
            onTopBackPressed()

            if (!ListUtils.isNullOrEmpty(mAdapter?.dataList) && isReportRandomShow && getLastVisibleView() > 1) {
                // Worked case: dataList has 10 entries with a NoMoreItem at index 9. When the last
                // visible position is 10, the check 10 >= 10 passes and index 9 is examined. If
                // the position were larger than the size, indexing would fall outside the list, so
                // this check skips it.
                if (mAdapter?.dataList?.size!! >= getLastVisibleView()) {
                    val item = mAdapter?.dataList!![getLastVisibleView() - 1]
                    if (item == null || item is NoMoreItem) {
                        isReportRandomShow = false
                        val reportMap = HashMap<String, String>()
                        // "1" means game mode and "0" means any other mode. Every report map in
                        // this class builds "mode" this way, except onPageResume, which hard-codes
                        // "1".
                        reportMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                        ReportSender.reportImmediately("001|005|02|198", 1, reportMap)
                    }
                }
            }
        }
    }

    override fun createPresenter(): TopPresenter {
        // The presenter receives this fragment as its ITopView, and all list, history and
        // search-word results come back through the override methods below.
        return TopPresenter(context, this)
    }

    override fun provideViewLayoutId(): Int {
        return R.layout.casual_top_frament_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the unregister in onPageDestroy. Both @Subscribe handlers check that the
        // activity is still alive before they act.
        EventBus.getDefault().register(this)

        // bind receiver
        registerHomeKeyReceiver(context)

        // 获取二楼跳转过来的标记
        if (activity?.intent?.getStringExtra("is_second_floor") == FLOOR_VALUE) {
            mIsFromSecondFloor = true
            activity?.overridePendingTransition(
                R.anim.casual_widgets_slide_in_up,
                R.anim.casual_widgets_slide_out_up
            )
        }
    }

    override fun onPageResume(pageSwitch: Boolean) {
        val reportMap = HashMap<String, String>()
        // module_id is "1" only when the global config's topPageModule equals 4, and "0" for any
        // other value.
        reportMap["module_id"] = if (GlobalSettings.getGlobalConfig().topPageModule == 4) "1" else "0"
        reportMap["mode"] = "1"
        ReportSender.reportDelayed("001|001|02|198", 1, reportMap, null, false)
        ReportSender.reportDelayed("001|007|02|198", 1, null)
        // Re-fetches history with no game. onResume does the same, so one resume can request
        // history twice.
        presenter?.getHistory(null)
        // Check mode survives a page switch only when PageState.isKeepCheckMode is set. Otherwise
        // the same reset as onTopBackPressed runs here, except that the delete-all icon and text
        // are also hidden first.
        if (isShowCheck && !PageState.isKeepCheckMode()) {
            mIvDeleteAllHistories?.visibility = View.GONE
            mTvDeleteAllHistories?.visibility = View.GONE
            CheckModeState.setCheckMode(false)
            mHistoryAdapter?.setShowCheckBox(false)
            checkList.clear()
            refreshHistory()
            isShowCheck = !isShowCheck
        }
        // The keep flag is consumed on every resume. It has to be set again before each switch
        // that should preserve check mode.
        PageState.setKeepCheckMode(false)
        mExposureManager?.setVisible(true)
        mExposureHistoryManager?.setVisible(true)
    }

    override fun onPagePause() {
        mExposureManager?.setVisible(false)
        mExposureHistoryManager?.setVisible(false)
    }

    /**
     * Teardown order: stop exposure tracking, detach both adapters through destroy(), empty the
     * refresh layout, then drop mHandler callbacks so the delayed guide-hide and loads cannot
     * touch cleared views.
     */
    override fun onPageDestroy() {
        mExposureManager?.release()
        mExposureHistoryManager?.release()
        destroy()

        mRefreshLayout?.getLayout()?.removeAllViewsInLayout()

        // This clears only mHandler. The 500 ms finish posted on the refresh layout view by the
        // two-level listener is a separate queue entry and is not removed here.
        mHandler.removeCallbacksAndMessages(null)

        EventBus.getDefault().unregister(this)

        // unbind receiver
        unregisterHomeKeyReceiver(context)
    }

    private fun registerHomeKeyReceiver(context: Context?) {
        // Listens for ACTION_CLOSE_SYSTEM_DIALOGS, the broadcast sent when system dialogs close,
        // for example when Home is pressed. If context is null, the receiver object is still
        // created but never registered.
        mHomeKeyWatcherReceiver = HomeKeyWatcherReceiver()
        val homeFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        context?.registerReceiver(mHomeKeyWatcherReceiver, homeFilter)
    }

    private fun unregisterHomeKeyReceiver(context: Context?) {
        val receiver = mHomeKeyWatcherReceiver
        // Skips unregistering when either the receiver or the context is missing.
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver)
        }
    }

    /**
     * Collects the views from the inflated root. All header taps go to onClick, while the two
     * delete-all controls get their own lambdas in initHistoryModule.
     */
    override fun bindView() {
        mRecyclerView = mRootView.findViewById(R.id.rv_top_page)
        mRefreshLayout = findView(R.id.refreshLayout) as RefreshLayout
        mTwoLevelHeader = mRootView.findViewById<View>(R.id.two_level_header) as TwoLevelHeader
        mSecondFloorRandomPlayLayout = mRootView.findViewById(R.id.second_floor_random_play_layout)
        mSecondFloorRandomPlayHeader = mRootView.findViewById(R.id.second_floor_header)
        mTvSecondFloorChangeToStudy = mRootView.findViewById(R.id.second_floor_random_play)
        mClassicsHeader = mRootView.findViewById<View>(R.id.classics_header) as ClassicsHeader
        mLayoutSearch = mRootView.findViewById(R.id.top_search_header)
        mRlTopSearchHolder = mRootView.findViewById(R.id.rl_top_search_holder)
        mRlTopSearchExchangeMode = mRootView.findViewById(R.id.rl_exchange)
        mShowMode = mRootView.findViewById(R.id.iv_game_title)
        mExchangeMode = mRootView.findViewById(R.id.iv_exchange)
        mDownloadManager = mRootView.findViewById(R.id.iv_download)
        mSettingManager = mRootView.findViewById(R.id.iv_setting)
        mSearchInputText = mRootView.findViewById(R.id.game_search_header_input_box)
        mRlSearchArea = mRootView.findViewById(R.id.game_search_input_area)

        mHistoryTitle = mRootView.findViewById(R.id.tv_history_title)
        mIvDeleteAllHistories = mRootView.findViewById(R.id.iv_delete_all)
        mTvDeleteAllHistories = mRootView.findViewById(R.id.tv_delete_all)
        mLayoutHistory = mRootView.findViewById(R.id.top_history)
        mRlHistoryHolder = mRootView.findViewById(R.id.rl_history_holder)

        mGetMore = mRootView.findViewById(R.id.iv_get_more)
        mRecycler = mRootView.findViewById(R.id.rv_history)
        mRlDeleteGuide = mRootView.findViewById(R.id.rl_delete_guide)
        mLlyGoToDelete = mRootView.findViewById(R.id.lly_go_to_delete)
        guideTipCardView = mRootView.findViewById(R.id.guide_card)

        mRlSearchArea?.setOnClickListener(this)
        mRlTopSearchExchangeMode?.setOnClickListener(this)
        mShowMode?.setOnClickListener(this)
        mExchangeMode?.setOnClickListener(this)
        mDownloadManager?.setOnClickListener(this)
        mSettingManager?.setOnClickListener(this)
        mSearchInputText?.setOnClickListener(this)
        mLlyGoToDelete?.setOnClickListener(this)

        mRecyclerView?.addOnScrollListener(mScrollListener)

        initHistoryModule()
    }

    private fun initHistoryModule() {
        mHistoryTitle?.text = ResourceHelper.getString4(R.string.casual_history_title)
        // Uses a horizontal layout manager for the history strip.
        val layoutManager: LinearLayoutManager = SuperLinearLayoutManager(mRootView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecycler?.layoutManager = layoutManager
        // The decoration gets the screen width minus 32 dp of side space. For example, at density
        // 3, 32 dp is 96 px, so a 1080 px screen gives 984 px. The remaining arguments are 62 dp
        // and two 16 dp values.
        val width = DisplayHelper.getScreenWidth() - ResourceHelper.dpToPx(mRootView.context, 32f)
        mRecycler?.addItemDecoration(
            HistoryItemDecoration(
                width,
                ResourceHelper.dpToPx(mRootView.context, 62f),
                ResourceHelper.dpToPx(mRootView.context, 16f),
                ResourceHelper.dpToPx(mRootView.context, 16f)
            )
        )
        // Delete-all works in two steps. Tapping this icon hides it and reveals the text button,
        // and only tapping the text (next listener) actually deletes.
        mIvDeleteAllHistories?.setOnClickListener {
            it.visibility = View.GONE
            mTvDeleteAllHistories?.visibility = View.VISIBLE
            val reportMap = HashMap<String, String>()
            reportMap["btn_name"] = "1"
            reportMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
            ReportSender.reportDelayed("001|006|02|198", 1, reportMap, null, false)

            val exposeMap = HashMap<String, String>()
            exposeMap["btn_name"] = "0"
            exposeMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
            ReportSender.reportImmediately("001|006|01|198", 1, exposeMap, null, false)
        }
        // Deletes all history through the presenter. The delete guide shows only the first time:
        // the "shown" flag is saved on a worker thread and the guide hides itself after 5 seconds
        // through mHandler.
        mTvDeleteAllHistories?.setOnClickListener {
            it.visibility = View.GONE
            presenter?.deleteAllHistoriesInTop()
            if (!GlobalSettings.isShowDeleteGuide()) {
                mRlDeleteGuide?.visibility = View.VISIBLE
                WorkExecutor.execute { GlobalSettings.saveShowDeleteGuide() }
                mHandler.postDelayed({
                    mRlDeleteGuide?.visibility = View.GONE
                }, 5000L)
            } else {
                mRlDeleteGuide?.visibility = View.GONE
            }
            val reportMap = HashMap<String, String>()
            reportMap["btn_name"] = "1"
            reportMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
            ReportSender.reportImmediately("001|006|01|198", 1, reportMap, null, false)
        }
        mGetMore?.setOnClickListener {
            // The "more" arrow opens the download route, the same destination as the download icon
            // in onClick.
            VRouter.navigation(mRootView.context, "/download") {}
        }
        mRlHistoryHolder?.background = ResourcesCompat.getDrawable(
            mRootView.context.resources,
            R.drawable.casual_bg_game_top_header_history,
            null
        )
        // Lets the history exposure manager track the strip. showHistoryList and both
        // updateHistoryData methods call onDataChanged on it after each change.
        mExposureHistoryManager?.attach(mRecycler)
    }

    override fun init() {
        // The list uses a vertical SuperLinearLayoutManager, and getLastVisibleView casts the
        // manager back to that type.
        mRecyclerView?.layoutManager = SuperLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.isNestedScrollingEnabled = false
        mAdapter = TopGameAdapter()
        mAdapter?.setLoadMoreEnable(true)
            ?.setFooterEnable(true)
        mAdapter?.setLoadingView(R.layout.casual_widgets_view_list_loading, mRootView.context)
        mAdapter?.setErrorView(
            context?.let {
                // The retry handler shows the loading view, requests page data again with true
                // (the first load passes false), and repeats init's presenter.hotWord access.
                ErrorLayout.create(it, object : ErrorLayout.OnRetryListener {
                    override fun onRetry() {
                        mAdapter?.showLoading()
                        presenter?.getTopPageData(true)
                        presenter?.hotWord
                    }
                }).buildView()
            }
        )
        // mRecyclerView!! throws if bindView has not set the list yet. The load-more callback asks
        // the presenter for the next page, and the result arrives in showMoreTopPage or
        // getSubPageFailed.
        mAdapter?.setOnLoadMoreListener(mRecyclerView!!, object : LoadMoreHelper.OnLoadMoreListener {
            override fun onLoadMore() {
                presenter?.getMoreTopPageData()
            }
        })
        // Shows the loading view until showTopPage or showNetErrorView replaces it.
        mAdapter?.showLoading()
        mRecyclerView?.adapter = mAdapter

        setStatusBar()

        // Load-more on the refresh layout stays off here. onGetPermissionResult is the only place
        // that turns it on.
        mRefreshLayout?.setEnableLoadMore(false)
        mRefreshLayout?.setEnableOverScrollBounce(false)
        mRefreshLayout?.setHeaderHeight(115f)
        mRefreshLayout?.setHeaderTriggerRate(0.8f)
        mRefreshLayout?.setDragRate(0.78f)
        mRefreshLayout?.setFooterTriggerRate(1f)
        mRefreshLayout?.setReboundDuration(400)
        // The header shows no last-refresh time, no arrow and no progress drawable.
        mClassicsHeader?.setEnableLastTime(false)
        mClassicsHeader?.setArrowDrawable(null as Drawable?)
        mClassicsHeader?.setProgressDrawable(null)
        mRefreshLayout?.setOnMultiListener(object : SimpleMultiPurposeListener() {
            // The three percent bands work like this. At 0.75 or below, the random-play layout is
            // hidden. Between 0.75 and 2.1, its text and icon are visible. Above 0.8 they also
            // become fully opaque. For example, at 0.78 everything is visible but at alpha 0, at
            // 1.5 it is fully shown, and from 2.1 upward the text and icon are hidden again.
            override fun onHeaderMoving(
                header: RefreshHeader,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                headerHeight: Int,
                extendHeight: Int
            ) {
                //设置随机游玩位置
                if (percent <= 0.75f) {
                    mSecondFloorRandomPlayLayout?.visibility = View.GONE
                } else {
                    mSecondFloorRandomPlayLayout?.visibility = View.VISIBLE
                }
                // Keeps the layout just above the pull edge, clamped to the refresh layout's
                // height, and then moves it up by 48. Example: layout height 100, offset 300 and
                // refresh layout height 2000 give min(200, 1900) - 48 = 152. The !! calls require
                // both views to exist while the header moves.
                val offsetY: Float =
                    (Math.min(
                        offset - mSecondFloorRandomPlayLayout?.height!!,
                        mRefreshLayout?.getLayout()?.height!! - mSecondFloorRandomPlayLayout?.height!!
                    ) - 48) * 1.0f
                mSecondFloorRandomPlayLayout?.translationY = offsetY
                //设置随机游玩文字显示规则
                if (percent > 0.75f && percent < 2.1f) {
                    mTvSecondFloorChangeToStudy?.visibility = View.VISIBLE
                    mSecondFloorRandomPlayHeader?.visibility = View.VISIBLE
                } else {
                    mTvSecondFloorChangeToStudy?.visibility = View.GONE
                    mSecondFloorRandomPlayHeader?.visibility = View.GONE
                }
                if (percent > 0.8f && percent < 2.1f) {
                    mTvSecondFloorChangeToStudy?.alpha = 1f
                    mSecondFloorRandomPlayHeader?.alpha = 1f
                } else {
                    mTvSecondFloorChangeToStudy?.alpha = 0f
                    mSecondFloorRandomPlayHeader?.alpha = 0f
                }
                // The second-floor background is drawn only while the header is pulled down, and
                // cleared once the offset returns to 0.
                if (offset > 0) {
                    mTwoLevelHeader?.setBackgroundResource(R.drawable.casual_widgets_bg_game_second_floor)
                } else {
                    mTwoLevelHeader?.background = null
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A normal pull-to-refresh finishes immediately without reloading anything. Only
                // the two-level pull leads anywhere.
                refreshLayout.finishRefresh()
            }

            override fun onStateChanged(
                refreshLayout: RefreshLayout,
                oldState: RefreshState,
                newState: RefreshState
            ) {
                // Allocates an unused map.
                HashMap<String, String>()
                when (newState) {
                    RefreshState.TwoLevelReleased -> {
                        // 隐藏二楼文本和ICON
                        mSecondFloorRandomPlayHeader?.alpha = 0f
                        mTvSecondFloorChangeToStudy?.alpha = 0f
                    }
                    else -> {
                    }
                }
            }
        })
        // Releasing into the second floor switches to study mode. It saves the mode, routes to
        // "/mainstudy", reports, and finishes the host activity 500 ms later, posted on the
        // refresh layout's view rather than on mHandler.
        mTwoLevelHeader?.setOnTwoLevelListener {
            val context = mRootView.context
            isGoToStudy = true
            // The study-mode flag is written on a worker thread. Code that reads
            // GlobalSettings.isGameMode() right after this may still see the old value.
            WorkExecutor.execute { GlobalSettings.saveIsGameMode(false) }
            VRouter.navigation(context, "/mainstudy") {}
            val reportMap = HashMap<String, String>()
            reportMap["mode"] = "1"
            ReportSender.reportTrace("00038|198", reportMap)
            mRefreshLayout?.getLayout()?.postDelayed({
                if (context is Activity) {
                    context.finish()
                    destroy()
                }
            }, 500L)
            true
        }

        // Starts the hot-word and first-page loads. After a second-floor arrival, the page load
        // waits 100 ms, matching the history delay in onResume.
        presenter?.hotWord
        if (mIsFromSecondFloor) {
            mHandler.postDelayed({
                presenter?.getTopPageData(false)
            }, 100L)
        } else {
            presenter?.getTopPageData(false)
        }
        // Lets the main exposure manager track the list. Each show method calls onDataChanged
        // after the adapter changes.
        mExposureManager?.attach(mRecyclerView)
    }

    override fun onResume() {
        super.onResume()
        // Random-play games are fetched on every resume. History is fetched here too, delayed 100
        // ms after a second-floor arrival.
        presenter?.getRandomPlayGames()
        if (mIsFromSecondFloor) {
            mHandler.postDelayed({
                presenter?.getHistory(null)
            }, 100L)
        } else {
            presenter?.getHistory(null)
        }
        guideTipCardView?.refresh()
    }

    /**
     * Does nothing if the activity is missing, finishing or destroyed. The first time, while the
     * pull-down guide flag is unset, it enables load-more, runs an automatic refresh with 500, 300
     * and 1f, and saves the flag on a worker thread. On later calls it only disables load-more.
     */
    fun onGetPermissionResult() {
        if (activity == null || activity!!.isFinishing || activity!!.isDestroyed) return

        if (!GlobalSettings.isShowGamePullDownGuide()) {
            mRefreshLayout?.setEnableLoadMore(true)
            mRefreshLayout?.autoRefresh(500, 300, 1f, false)

            WorkExecutor.execute { GlobalSettings.saveShowGamePullDownGuide() }
        } else {
            mRefreshLayout?.setEnableLoadMore(false)
        }
    }

    override fun scrollToTop() {
        mRecyclerView?.scrollToPosition(0)
    }

    // 退出删除模式
    fun onTopBackPressed() {
        if (!isShowCheck)
            return

        CheckModeState.setCheckMode(false)
        mIvDeleteAllHistories?.visibility = View.GONE
        mTvDeleteAllHistories?.visibility = View.GONE
        mHistoryAdapter?.setShowCheckBox(false)
        checkList.clear()
        refreshHistory()
        // isShowCheck was true to get here, so flipping it sets it to false.
        isShowCheck = !isShowCheck
    }

    /**
     * Lets the layout draw under a transparent status bar. From Android M on, it also requests
     * dark status-bar icons; on older versions only the layout flags are set.
     */
    private fun setStatusBar() {
        activity?.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                it.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                it.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    /**
     * The first call creates the adapter, applies the current check mode and wires both listeners.
     * Later calls return after swapping in a new ArrayList copy of the games, so check mode and
     * listeners are not touched again.
     */
    private fun bindHistory(item: HistoryItem) {
        mHistoryItem = item
        if (mHistoryAdapter != null) {
            mHistoryAdapter?.setDataList(item.gameList?.let { ArrayList(it) })
            return
        }
        mHistoryAdapter = HistoryAdapter(mRootView.context, mHistoryItem?.gameList, true)
        mRecycler?.adapter = mHistoryAdapter
        // This is where mIvDeleteAllHistories gets its initial visibility, matching isShowCheck at
        // the moment the adapter is created.
        if (isShowCheck) {
            CheckModeState.setCheckMode(true)
            mIvDeleteAllHistories?.visibility = View.VISIBLE
            mHistoryAdapter?.setShowCheckBox(true)
        } else {
            CheckModeState.setCheckMode(false)
            mIvDeleteAllHistories?.visibility = View.GONE
            mHistoryAdapter?.setShowCheckBox(false)
        }
        mHistoryAdapter?.setOnItemLongClickListener(object : HistoryAdapter.onItemLongClickListener {
            // A plain click toggles the tapped position's string in checkList. For example,
            // clicking position 2 twice adds "2" and then removes it.
            override fun onItemClick(view: View?, position: Int) {
                if (checkList.contains(position.toString())) {
                    checkList.remove(position.toString())
                } else {
                    checkList.add(position.toString())
                }
            }

            // A long press flips check mode in either direction. It updates CheckModeState, the
            // delete-all icon and the checkboxes, redraws the strip, then flips isShowCheck. The
            // report is sent only when entering check mode, and the method always returns false.
            override fun onItemLongClick(view: View?, position: Int): Boolean {
                if (isShowCheck) {
                    CheckModeState.setCheckMode(false)
                    mIvDeleteAllHistories?.visibility = View.GONE
                    mHistoryAdapter?.setShowCheckBox(false)
                    checkList.clear()
                } else {
                    CheckModeState.setCheckMode(true)
                    mIvDeleteAllHistories?.visibility = View.VISIBLE
                    mHistoryAdapter?.setShowCheckBox(true)
                    val exposeMap = HashMap<String, String>()
                    exposeMap["btn_name"] = "0"
                    exposeMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                    ReportSender.reportDelayed("001|006|02|198", 1, exposeMap, null, false)
                }
                refreshHistory()
                isShowCheck = !isShowCheck
                return false
            }
        })
        mHistoryAdapter?.setChildItemClickListener(object : HistoryAdapter.onChildItemClickListener {
            // Deleting one history game hands the presenter that game plus a mutable, null-free
            // copy of the adapter's current list. The same first-time delete guide as delete-all
            // follows.
            override fun onChildItemClick(view: View?, position: Int, item: GameBean) {
                presenter?.deleteGameItemInTop(item, mHistoryAdapter?.getDataList()?.filterNotNull()?.toMutableList())
                if (!GlobalSettings.isShowDeleteGuide()) {
                    mRlDeleteGuide?.visibility = View.VISIBLE
                    WorkExecutor.execute { GlobalSettings.saveShowDeleteGuide() }
                    mHandler.postDelayed({
                        mRlDeleteGuide?.visibility = View.GONE
                    }, 5000L)
                } else {
                    mRlDeleteGuide?.visibility = View.GONE
                }
                val reportMap = HashMap<String, String>()
                // A null package name is reported as an empty string.
                reportMap["package"] = item.pkgName ?: ""
                reportMap["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
                ReportSender.reportImmediately("001|003|07|198", 1, reportMap, null, false)
            }
        })
    }

    override fun showHistoryList(list: List<GameBean>?) {
        // An empty or null history hides the whole section and, if check mode is on, leaves it. A
        // non-empty list shows the section and binds it.
        if (ListUtils.isNullOrEmpty(list)) {
            mLayoutHistory?.visibility = View.GONE
            if (isShowCheck) {
                CheckModeState.setCheckMode(false)
                mHistoryAdapter?.setShowCheckBox(false)
                checkList.clear()
                refreshHistory()
                isShowCheck = !isShowCheck
            }
            return
        }
        mLayoutHistory?.visibility = View.VISIBLE
        bindHistory(HistoryItem(list))
        mExposureHistoryManager?.onDataChanged()
    }

    override fun updateHistoryData(list: List<GameBean>?) {
        // Same as showHistoryList, except that an empty list only hides the section and leaves
        // check mode as it is.
        if (ListUtils.isNullOrEmpty(list)) {
            mLayoutHistory?.visibility = View.GONE
            return
        }
        mLayoutHistory?.visibility = View.VISIBLE
        bindHistory(HistoryItem(list))
        mExposureHistoryManager?.onDataChanged()
    }

    /**
     * Applies a one-in, one-out change to the existing adapter instead of rebinding. `list` is
     * only checked for emptiness. Example: the strip holds [a, b, c], removeGame is b and addGame
     * is d. Index 1 is removed, then addData inserts d wherever the adapter places new items.
     */
    override fun updateHistoryData(removeGame: GameBean?, addGame: GameBean?, list: List<GameBean>?) {
        if (ListUtils.isNullOrEmpty(list)) {
            mLayoutHistory?.visibility = View.GONE
            return
        } else {
            mLayoutHistory?.visibility = View.VISIBLE
            val originalList = mHistoryAdapter?.getDataList()
            if (removeGame != null && !ListUtils.isNullOrEmpty(originalList)) {
                // Only the first entry whose package name matches is removed. The break also stops
                // the loop right after removeData changes the list being iterated.
                for ((index, element) in originalList!!.withIndex()) {
                    if (element?.pkgName == removeGame.pkgName) {
                        mHistoryAdapter?.removeData(index)
                        break
                    }
                }
            }
            if (null != addGame) {
                mHistoryAdapter?.addData(addGame)
            }
            mExposureHistoryManager?.onDataChanged()
        }
    }

    override fun showSearchWord(hotWord: String?) {
        // A null hot word falls back to the hint string, and the same value goes into
        // mDefaultSearchWord and the search box.
        mDefaultSearchWord = hotWord ?: ResourceHelper.getString4(R.string.casual_search_hint)
        mSearchInputText?.text = hotWord ?: ResourceHelper.getString4(R.string.casual_search_hint)
    }

    override fun showMoreTopPage(list: List<IViewType?>?, hasNext: Boolean) {
        // A null or empty page returns before anything changes, including the load-more state.
        if (ListUtils.isNullOrEmpty(list as ArrayList<IViewType?>?))
            return
        // Appends the next page. When there is no further page, a NoMoreItem is added after it.
        // That marker is what mScrollListener looks for before sending its one-time report.
        mAdapter?.addData(list)
        if (hasNext) {
            mAdapter?.onLoadMoreComplete()
        } else {
            mAdapter?.addItem(NoMoreItem())
            mAdapter?.onLoadMoreEnd()
        }
        mExposureManager?.onDataChanged()
    }

    /**
     * Page 1 (cached or fresh) replaces what is shown; later pages are appended by showMoreTopPage.
     */
    override fun showTopPage(list: List<IViewType?>?, hasNext: Boolean, currentPage: Int) {
        if (ListUtils.isNullOrEmpty(list as ArrayList<IViewType?>?))
            return
        // Replaces whatever the adapter held, including the loading or error view and any previous
        // NoMoreItem.
        mAdapter?.setData(list)
        if (hasNext) {
            mAdapter?.onLoadMoreComplete()
        } else {
            mAdapter?.addItem(NoMoreItem())
            mAdapter?.onLoadMoreEnd()
        }
        mExposureManager?.onDataChanged()
    }

    override fun showNetErrorView() {
        // Only the adapter's error view is shown. Its retry handler, set up in init, reloads page
        // one.
        mAdapter?.showErrorView()
    }

    override fun showHasNoMore() {
        // Ends paging without new data and adds the same NoMoreItem marker that the show methods
        // add.
        mAdapter?.addItem(NoMoreItem())
        mAdapter?.onLoadMoreEnd()
        mExposureManager?.onDataChanged()
    }

    override fun getSubPageFailed() {
        // Lets the adapter show its load-more failure state. The list data stays as it is.
        mAdapter?.onLoadMoreFailed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshHistoryEvent(event: RefreshHistoryEvent) {
        // Ignores the event if the activity is gone, leaves check mode first, then re-fetches
        // history with the event's game.
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return

        onTopBackPressed()
        presenter?.getHistory(event.gameBean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPage(event: RefreshPageEvent) {
        // Finds the first four-game (type 104) or three-game (type 103) row containing the event's
        // package and rebuilds that row with event.gameBean in the matching slot. Example: a
        // four-game row at index 5 holding packages p, q, r, s and an event for r becomes
        // TopFourGameBean(p, q, event game, s) at index 5.
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) return

        mAdapter?.also {
            it.dataList?.let { its ->
                for ((i, item) in its.withIndex()) {
                    // 104: row of four games, 103: row of three games
                    if (item?.itemViewType == 104) {
                        (item as TopBaseFourItem).let { top ->
                            event.gameBean?.isInstalled = false
                            top.topFourGameBean.let { bean ->
                                var temp: TopFourGameBean? = null
                                when (event.gameBean?.pkgName) {
                                    bean.firstGame.pkgName -> {
                                        temp =
                                            TopFourGameBean(
                                                event.gameBean!!,
                                                secondGame = bean.secondGame,
                                                thirdGame = bean.thirdGame,
                                                fourthGame = bean.fourthGame
                                            )
                                    }
                                    bean.secondGame.pkgName -> {
                                        temp =
                                            TopFourGameBean(
                                                firstGame = bean.firstGame,
                                                secondGame = event.gameBean!!,
                                                thirdGame = bean.thirdGame,
                                                fourthGame = bean.fourthGame
                                            )
                                    }
                                    bean.thirdGame.pkgName -> {
                                        temp =
                                            TopFourGameBean(
                                                firstGame = bean.firstGame,
                                                secondGame = bean.secondGame,
                                                thirdGame = event.gameBean!!,
                                                fourthGame = bean.fourthGame
                                            )
                                    }
                                    bean.fourthGame.pkgName -> {
                                        temp =
                                            TopFourGameBean(
                                                firstGame = bean.firstGame,
                                                secondGame = bean.secondGame,
                                                thirdGame = bean.thirdGame,
                                                fourthGame = event.gameBean!!
                                            )
                                    }
                                }
                                if (null != temp) {
                                    mAdapter?.replaceItem(TopBaseFourItem(temp), i)
                                    // The lambdas from also, let and withIndex are inline, so this
                                    // return leaves onRefreshPage entirely. Only the first
                                    // matching row is replaced.
                                    return
                                }
                            }
                        }
                    } else if (item?.itemViewType == 103) {
                        (item as TopBaseThreeItem).let { top ->
                            event.gameBean?.isInstalled = false
                            top.threeGameBean.let { bean ->
                                var temp: TopThreeGameBean? = null
                                when (event.gameBean?.pkgName) {
                                    bean.firstGame.pkgName -> {
                                        temp =
                                            TopThreeGameBean(
                                                event.gameBean!!,
                                                secondGame = bean.secondGame,
                                                thirdGame = bean.thirdGame
                                            )
                                    }
                                    bean.secondGame.pkgName -> {
                                        temp =
                                            TopThreeGameBean(
                                                firstGame = bean.firstGame,
                                                secondGame = event.gameBean!!,
                                                thirdGame = bean.thirdGame
                                            )
                                    }
                                    bean.thirdGame.pkgName -> {
                                        temp =
                                            TopThreeGameBean(
                                                firstGame = bean.firstGame,
                                                secondGame = bean.secondGame,
                                                thirdGame = event.gameBean!!
                                            )
                                    }
                                }
                                if (null != temp) {
                                    mAdapter?.replaceItem(TopBaseThreeItem(temp), i)
                                    // The return in the three-game branch also ends the whole
                                    // method after the first replacement.
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getLastVisibleView(): Int {
        // Returns the adapter position of the last visible row. The cast requires init to have set
        // a SuperLinearLayoutManager.
        return (mRecyclerView?.layoutManager as SuperLinearLayoutManager).findLastVisibleItemPosition()
    }

    override fun onClick(v: View?) {
        // Routes each header view to its destination. Study mode finishes the activity right away
        // and calls destroy() 500 ms later through mHandler, while the two-level pull waits 500 ms
        // before finishing.
        when (v?.id) {
            R.id.rl_exchange, R.id.iv_game_title, R.id.iv_exchange -> {
                val context = mRootView.context
                isGoToStudy = true
                WorkExecutor.execute { GlobalSettings.saveIsGameMode(false) }
                VRouter.navigation(context, "/mainstudy") {}
                if (context is Activity) {
                    context.finish()
                    mHandler.postDelayed({
                        destroy()
                    }, 500L)
                }
            }
            R.id.iv_download, R.id.lly_go_to_delete -> {
                VRouter.navigation(mRootView.context, "/download") {}
            }
            R.id.game_search_input_area, R.id.game_search_header_input_box -> {
                VRouter.navigation(mRootView.context, "/search") {
                    // Passes the current hot word so the search page can start with it.
                    configureIntent { it.putExtra("defaultSearchWord", mDefaultSearchWord) }
                }
            }
            R.id.iv_setting -> {
                VRouter.navigation(v.context, "/setting")
                // Unlike the other reports in this class, this one sends 2 as its second argument.
                ReportSender.reportImmediately("001|007|01|198", 2, null)
            }
        }
    }

    private fun refreshHistory() {
        // Redraws the strip when an adapter exists. When none exists yet, it builds one from
        // mHistoryItem's games and keeps it in mHistoryAdapter.
        mHistoryAdapter?.let {
            it.notifyDataSetChanged()
        } ?: run {
            mHistoryAdapter = HistoryAdapter(mRootView.context, mHistoryItem?.gameList)
        }
    }

    private fun destroy() {
        // The first call detaches both adapters, and every later call returns at once.
        if (mIsDestroyed) return

        mIsDestroyed = true

        mRecyclerView?.adapter = null
        mRecycler?.adapter = null
    }

    companion object {
        /**
         * TAG and HISTORY_TAG name the two exposure managers. FLOOR_VALUE is compared with the
         * "is_second_floor" intent extra in onCreate.
         */
        const val TAG = "TopFragment"
        const val HISTORY_TAG = "TopFragment_History"
        const val FLOOR_VALUE = "floor"
    }
}
