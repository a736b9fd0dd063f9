/*
 * Shows the new-game leaderboard in a RecyclerView, with NewBoardPresenter loading the rows and
 * handing them back through onItemsLoaded. bindView finds the list, and init wires the adapter,
 * its loading and error views, exposure tracking, a bottom-reached toast and EventBus
 * registration. The first onPageResume starts the load. A RefreshPageEvent swaps the matching game
 * row for a fresh GameListItem. Exposure tracking follows page resume and pause, and is destroyed
 * with the page or the fragment.
 */
package com.vivo.game.account

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.view.View

class NewBoardFragment : BaseViewFragment<NewBoardPresenter>(), ListView, HomeLifecycle {
    private var mRecyclerSubLeaderBoard: RecyclerView? = null
    private var mNewBoardAdapter: LeaderBoardGameAdapter? = null
    private var mNewBoardList: ArrayList<IViewType>? = null
    private var mIsFirstIn = true
    private val mExposureManager: ExposureManager? = ExposureManagerFactory.page("NewBoardFragment")
    override fun onItemsLoaded(dataList: ArrayList<IViewType>?) {
        // Null or empty results are ignored, so the adapter keeps whatever it already showed;
        // mNewBoardList keeps the loaded list for the bottom-of-list check in init's scroll
        // listener.
        if (dataList != null && !CollectionUtils.isEmpty(dataList)) {
            mNewBoardAdapter?.setData(null)
            mNewBoardList = dataList
            mNewBoardAdapter?.setData(dataList)
            // Exposure tracking is told the data is in only after the adapter holds the new rows.
            mExposureManager?.loadDataFinish()
        }
    }

    override fun scrollToTop() {
        mRecyclerSubLeaderBoard?.scrollToPosition(0)
    }

    override fun showLoading() {
        mNewBoardAdapter?.showLoading()
    }

    override fun hideLoading() {
        mNewBoardAdapter?.showErrorView()
    }

    override fun onPagePause() {
        mExposureManager?.trackViewTree(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRecyclerSubLeaderBoard?.adapter = null
        mExposureManager?.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPage(event: RefreshPageEvent) {
        val activity: Activity? = activity
        // Events that arrive while the host activity is gone or closing are dropped.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // index counts every row, game or not, so it stays the row's position in the adapter's
        // list: a match in the third row replaces position 2.
        val dataList = mNewBoardAdapter?.dataList ?: return
        var index = 0
        for (item in dataList) {
            // items of view type 103 and 104 are GameListItem
            if (item != null && item.itemViewType == 103 || item != null && item.itemViewType == 104
            ) {
                val gameItem: GameListItem = item as GameListItem
                // The event's game bean is marked not installed on every game row visited, before
                // the package names are compared.
                event.gameBean?.isInstalled = false
                if (event.gameBean != null && event.gameBean?.pkgName == gameItem.gameBean?.pkgName) {
                    val key = item.itemViewType
                    // The replacement keeps the old row's view type, 103 or 104, and the break
                    // means only the first row with the same package name is replaced.
                    mNewBoardAdapter?.replaceItem(GameListItem(event.gameBean, key), index)
                    break
                }
            }
            index++
        }
    }

    override fun onPageDestroy() {
        mExposureManager?.destroy()
        // Unregistering here pairs with the register call in init, so events stop reaching a
        // destroyed page.
        EventBus.getDefault().unregister(this)
    }

    override fun init() {
        EventBus.getDefault().register(this)
        mNewBoardAdapter = LeaderBoardGameAdapter()
        mNewBoardAdapter?.setLoadMoreEnable(true)
        val context: Context? = context
        mRecyclerSubLeaderBoard!!.layoutManager = SuperLinearLayoutManager(context, 1, false)
        mNewBoardAdapter?.setLoadingView(R.layout.casual_widgets_view_list_loading, context!!)
        // The error view's retry shows loading again and asks the presenter to load with true,
        // while the first load in onPageResume passes false.
        mNewBoardAdapter?.setErrorView(LoadErrorView.create(
            context!!, object : LoadErrorView.CallBack {
                override fun onRetry() {
                    mNewBoardAdapter?.showLoading()
                    presenter?.getLeaderBoardGame(true)
                }
            }).errorView)
        mNewBoardAdapter?.showLoading()
        mRecyclerSubLeaderBoard!!.adapter = mNewBoardAdapter
        // With no item animator, rows swapped by replaceItem appear without a change animation.
        mRecyclerSubLeaderBoard!!.itemAnimator = null
        mRecyclerSubLeaderBoard!!.isNestedScrollingEnabled = false
        mExposureManager?.attachExposure(mRecyclerSubLeaderBoard)
        mRecyclerSubLeaderBoard?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The toast shows on every scroll callback while the list can't scroll further
                // down and holds more than minListSize rows: six loaded rows at the bottom show
                // it, five don't.
                if (!mRecyclerSubLeaderBoard!!.canScrollVertically(1)
                    && !CollectionUtils.isEmpty(mNewBoardList)
                    && mNewBoardList!!.size > minListSize
                ) {
                    Toast.makeText(
                        mRootView.context,
                        ResourceHelper.getString4(R.string.casual_arrive_new_board_bottom_toast),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    override fun createPresenter(): NewBoardPresenter {
        return NewBoardPresenter(context, this)
    }

    override fun bindView() {
        // init dereferences mRecyclerSubLeaderBoard with !!, so this lookup has to have run before
        // init.
        mRecyclerSubLeaderBoard =
            mRootView.findViewById<View>(R.id.recycler_new_leader_board) as RecyclerView?
    }

    override fun onPageResume(pageSwitch: Boolean) {
        val map = HashMap<String, String?>()
        map["list_id"] = "1" // 新游榜上报的list_id为1
        map["mode"] = if (BasePreferencesManager.isGameMode()) "1" else "0"
        // The page-view statistics event is sent on every resume, before the first-load check.
        StatisticsReporter2.report(
            "003|002|02|198",
            1,
            map,
            null,
            false
        )
        // Only the first resume requests data; later resumes reuse the rows already loaded.
        if (mIsFirstIn) {
            mNewBoardAdapter?.showLoading()
            presenter?.getLeaderBoardGame(false)
            mIsFirstIn = false
        }
        // Exposure tracking resumes only once rows have been loaded, pairing with
        // trackViewTree(false) in onPagePause.
        if (mNewBoardList != null && !CollectionUtils.isEmpty(mNewBoardList)) {
            mExposureManager?.trackViewTree(true)
        }
    }

    override fun provideViewLayoutId(): Int {
        return R.layout.casual_fragment_view_new_board
    }

    companion object {
        private const val TAG = "NewBoardFragment"
        /**
         * Row count the list must exceed before the bottom-reached toast appears.
         */
        private const val minListSize = 5
    }
}
