/*
 * Shows the hot-board game list in a RecyclerView, fed by a HotBoardPresenter that calls back
 * onLoadStart, onItemsLoaded or onLoadError. bindView must find the recycler before init runs,
 * because init's null-safe calls otherwise skip attaching the adapter, layout manager and scroll
 * listener. Only the first onPageResume starts the load. Every resume reports the page, and
 * resumes with data also restart exposure tracking, which stops again on pause. EventBus refresh
 * events replace the matching game row with the event's bean, marked as not installed.
 */
package com.vivo.game.account

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 热榜
 */
class HotBoardFragment : BaseViewFragment<HotBoardPresenter>(), ItemListCallback, IBaseView, HomeLifecycle {
    private var mHotBoardRecycler: RecyclerView? = null
    private var mHotBoardAdapter: LeaderBoardGameAdapter? = null
    private var mHotBoardList: ArrayList<IViewType>? = null
    private var mIsFirstIn = true
    private val mExposureManager: ExposureManager? = ExposureManagerFactory.getPage(TAG)

    companion object {
        const val TAG = "HotBoardFragment"
        // The bottom toast needs more than this many items, so short lists never show it.
        private const val BOTTOM_TOAST_MIN_SIZE = 5
    }

    override fun onPageDestroy() {
        // Detaching the adapter lets the recycler drop its item views when the page goes away.
        mHotBoardRecycler?.adapter = null
        mExposureManager?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        mExposureManager?.destroy()
        // Pairs with the register call in init, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPage(event: RefreshPageEvent) {
        // Refresh events can arrive after the host activity has gone, and the adapter is then left
        // alone.
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) {
            return
        }
        mHotBoardAdapter?.let {
            it.dataList?.let { list ->
                for ((key, value) in list.withIndex()) {
                    // 101 and 102 are the game item view types
                    if ((value != null && value.itemViewType == 101) || (value != null && value.itemViewType == 102)) {
                        // The cast relies on view types 101 and 102 only being used by
                        // GameListItem rows.
                        val item = value as GameListItem
                        // The event's own bean is changed here, before the package names are
                        // compared.
                        event.gameBean?.isInstalled = false
                        if (event.gameBean != null && event.gameBean?.pkgName == item.gameBean?.pkgName) {
                            // The new item keeps the old row's view type and index. The return
                            // stops after the first match, so later rows with the same package
                            // stay as they were.
                            mHotBoardAdapter?.replaceItem(GameListItem(event.gameBean, value.itemViewType), key)
                            return
                        }
                    }
                }
            }
        }
    }

    override fun init() {
        EventBus.getDefault().register(this)
        mHotBoardAdapter = LeaderBoardGameAdapter()
        mHotBoardAdapter?.setLoadMoreEnable(true)
        mHotBoardRecycler?.layoutManager = SuperLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The fragment must be attached here, because context!! throws otherwise.
        mHotBoardAdapter?.setLoadingView(R.layout.casual_widgets_view_list_loading, context!!)
        mHotBoardAdapter?.setErrorView(
            LoadErrorView.create(context!!, object : LoadErrorView.CallBack {
                // Retry passes true to getLeaderBoardGame, while the first load in onPageResume
                // passes false.
                override fun onRetry() {
                    mHotBoardAdapter?.showLoading()
                    presenter?.getLeaderBoardGame(true)
                }
            }).errorView
        )
        mHotBoardAdapter?.showLoading()
        // With no item animator, replaceItem redraws a row without change animations.
        mHotBoardRecycler?.itemAnimator = null
        mHotBoardRecycler?.isNestedScrollingEnabled = false
        mHotBoardRecycler?.adapter = mHotBoardAdapter
        mExposureManager?.attachExposure(mHotBoardRecycler)
        mHotBoardRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false at the bottom, and onScrolled fires repeatedly
                // while scrolling. A list of 6 items can therefore toast more than once, while a
                // list of 5 never toasts.
                if (!mHotBoardRecycler!!.canScrollVertically(1) && !CollectionUtils.isEmpty(mHotBoardList) && mHotBoardList!!.size > BOTTOM_TOAST_MIN_SIZE) {
                    Toast.makeText(
                        mRootView.context,
                        ResourceHelper.getString4(R.string.casual_arrive_hot_board_bottom_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    override fun scrollToTop() {
        mHotBoardRecycler?.scrollToPosition(0)
    }

    override fun createPresenter(): HotBoardPresenter {
        return HotBoardPresenter(mRootView.context, this)
    }

    override fun bindView() {
        mHotBoardRecycler = mRootView.findViewById(R.id.recycler_hot_board)
    }

    override fun onItemsLoaded(dataList: ArrayList<IViewType>?) {
        // A null or empty result changes nothing, so the loading view stays up.
        if (dataList != null && !CollectionUtils.isEmpty(dataList)) {
            mHotBoardAdapter?.setData(null)
            // The list is kept for the bottom-toast size check and for the resume-time exposure
            // check.
            mHotBoardList = dataList
            mHotBoardAdapter?.addData(dataList)
            // Exposure tracking is told the load finished only after the rows are in the adapter.
            mExposureManager?.loadDataFinish()
        }
    }

    override fun onPageResume(pageSwitch: Boolean) {
        // The report sends mode 1 in game mode and 0 otherwise, with list_id fixed at 0.
        ReportSender.report(
            "003|002|02|198", 1, hashMapOf(
                "list_id" to 0.toString(),
                "mode" to if (GlobalSettings.isGameMode()) 1.toString() else 0.toString()
            ), null, false
        )
        // The flag is cleared right after the load starts, so later resumes don't reload.
        if (mIsFirstIn) {
            mHotBoardAdapter?.showLoading()
            presenter?.getLeaderBoardGame(false)
            mIsFirstIn = false
        }
        // The local copy lets the null check smart-cast a mutable property.
        val list = mHotBoardList
        if (list != null && !CollectionUtils.isEmpty(list)) {
            mExposureManager?.trackViewTree(true)
        }
    }

    override fun onLoadStart() {
        mHotBoardAdapter?.showLoading()
    }

    override fun onLoadError() {
        mHotBoardAdapter?.showErrorView()
    }

    override fun onPagePause() {
        mExposureManager?.trackViewTree(false)
    }

    override fun provideViewLayoutId(): Int {
        return R.layout.casual_fragment_view_hot_board
    }

}
