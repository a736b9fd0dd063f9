/*
 * Shows the games of one classification type as a paged list with a load-more footer, loading and
 * error views, rebound edges and exposure tracking. init registers with EventBus, then initView
 * builds the adapter and listeners, then initData fills it from cached fields or from the fragment
 * arguments. loadData asks the presenter for data only once, and only after the fragment is both
 * prepared and visible to the user. The presenter answers through showData or showError. A
 * RefreshPageEvent swaps one game inside the LineThreeGame row whose package matches.
 */
package com.vivo.game.account

import android.os.Handler
import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.widgets.recycler.SuperLinearLayoutManager
import com.vivo.casualgamecenter.widgets.support.ReboundScrollLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class SubClassifyFragment : BaseViewFragment<SubClassifyPresenter>(), ISubClassifyView, IExposureView {

    companion object {
        private const val LOG_TAG = "SubClassifyFragment"
        const val KEY_MODULE_TYPE_ID = "module_type_id"
        const val KEY_MODULE_TYPE_NAME = "module_type_name"
        const val KEY_FIRST_HAS_NEXT = "first_has_next"
        const val KEY_FIRST_PAGE_GAMES = "first_page_games"
        /**
         * showData waits this many milliseconds before handing results to the adapter.
         */
        private const val LOAD_DELAY_MILLIS = 150
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSubClassifyAdapter: SubClassifyAdapter
    private lateinit var mReboundLayout: ReboundScrollLayout
    /**
     * mHasLoadData, mIsPrepared and mIsVisible together decide whether loadData sends a request.
     */
    private var mHasLoadData = false
    private var mIsPrepared = false
    private var mIsVisible = false
    private var mCacheHasNext = false
    /**
     * Passed to scrollBy as a vertical pixel offset and truncated by toInt, so 120.7 scrolls 120
     * pixels.
     */
    private var mCacheScrollY = 0F
    private val mHandler: Handler = Handler()
    private val mCacheList: ArrayList<GameBean> = ArrayList()
    private val mCachePageIndex: Int = 1
    private val mCacheTypeId = ""
    private val mCacheTypeName = ""

    /**
     * Key for ExposureManager lookups. initData replaces it with LOG_TAG plus a type id, so type
     * id "12" gives "SubClassifyFragment12".
     */
    private var mExposureTag: String = LOG_TAG

    override fun provideViewLayoutId(): Int = R.layout.casual_sub_classify_fragment_layout

    /**
     * Order matters: initView creates the adapter and sets mIsPrepared before initData adds items
     * and calls loadData. bindView must already have set the lateinit views.
     */
    override fun init() {
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun createPresenter(): SubClassifyPresenter {
        return SubClassifyPresenter(context, this)
    }

    override fun bindView() {
        mRecyclerView = mRootView.findViewById<RecyclerView>(R.id.rv_games)!!
        mReboundLayout = mRootView.findViewById<ReboundScrollLayout>(R.id.layout_rebound)!!
    }

    private fun initData() {
        // This throws if the fragment has no arguments. Missing id or name strings become empty.
        val bundle = arguments!!
        val typeId = bundle.getString(KEY_MODULE_TYPE_ID, "")
        val typeName = bundle.getString(KEY_MODULE_TYPE_NAME, "")
        val firstPageGames: ArrayList<GameBean>? = bundle.getParcelableArrayList(KEY_FIRST_PAGE_GAMES)
        val hasNext: Boolean = bundle.getBoolean(KEY_FIRST_HAS_NEXT)
        // The presenter gets its type before any request is made.
        presenter!!.typeId = typeId
        presenter!!.typeName = typeName

        // A non-empty cached type id takes priority over the id from the arguments.
        mExposureTag = if (!TextUtils.isEmpty(mCacheTypeId)) {
            "${LOG_TAG}$mCacheTypeId"
        } else {
            "${LOG_TAG}$typeId"
        }
        // If no helper is registered under the tag, the rest of initData is skipped. Nothing is
        // shown here, and only setUserVisibleHint can start a load.
        val exposureHelper: ExposureHelper? = ExposureManager.get(mExposureTag)
        if (exposureHelper != null) {
            exposureHelper.attachExposure(mRecyclerView)

            // Restore the cached page first, otherwise show the first page passed in the arguments
            if (!CollectionUtils.isEmpty(mCacheList)) {
                val list = presenter!!.convertBeanToItem(mCacheList, mCacheHasNext)
                mSubClassifyAdapter.addData(list)
                // Marking the data as loaded stops the loadData call below from fetching the first
                // page again.
                mHasLoadData = true
                // Restores the previous scroll offset once the cached items are in place.
                mRecyclerView.scrollBy(0, mCacheScrollY.toInt())
                presenter!!.typeId = mCacheTypeId
                presenter!!.typeName = mCacheTypeName
                // Restoring the page index makes the next load-more continue after the cached
                // pages.
                presenter!!.pageIndex = mCachePageIndex
                // hasNext true leaves the footer ready for more. False shows the end footer and
                // lets the bottom edge rebound.
                if (mCacheHasNext) {
                    mSubClassifyAdapter.onLoadMoreComplete()
                } else {
                    mSubClassifyAdapter.onLoadMoreEnd()
                    mReboundLayout.setBottomBoundEnable(true)
                }
                mReboundLayout.setTopBoundEnable(true)

                if (!TextUtils.isEmpty(mExposureTag)) {
                    exposureHelper.loadDataFinish()
                }

            } else if (!CollectionUtils.isEmpty(firstPageGames)) {
                val list = presenter!!.convertBeanToItem(firstPageGames!!, hasNext)
                mSubClassifyAdapter.addData(list)
                mHasLoadData = true
                // Page 1 came from the arguments, so the next load-more asks for page 2.
                presenter!!.pageIndex = 2
                if (hasNext) {
                    mSubClassifyAdapter.onLoadMoreComplete()
                } else {
                    mSubClassifyAdapter.onLoadMoreEnd()
                    mReboundLayout.setBottomBoundEnable(true)
                }
                mReboundLayout.setTopBoundEnable(true)

                if (!TextUtils.isEmpty(mExposureTag)) {
                    exposureHelper.loadDataFinish()
                }
            }

            // This fetches only when neither branch above filled the list and the fragment is
            // visible.
            loadData()
        }
    }

    private fun initView() {
        mSubClassifyAdapter = SubClassifyAdapter()
        mSubClassifyAdapter.setLoadMoreEnable(true).setFooterEnable(true)
        mRecyclerView.setAdapter(mSubClassifyAdapter)
        mRecyclerView.setLayoutManager(SuperLinearLayoutManager(context))
        // With no item animator, changes such as replaceItem in onRefreshPage appear without
        // animation.
        mRecyclerView.setItemAnimator(null)

        val footSpaceDecoration = FootSpaceDecoration()
        mRecyclerView.addItemDecoration(footSpaceDecoration)

        val loadingLayout = R.layout.casual_widgets_view_list_loading
        mSubClassifyAdapter.setLoadingView(loadingLayout, context!!)
        val errorLayout = LoadErrorView.create(context!!,
                object : LoadErrorView.CallBack {
                    override fun onRetry() {
                        mSubClassifyAdapter.showLoading()
                        // Retry switches the adapter back to its loading view, then requests with
                        // true. The first load and load-more pass false.
                        presenter!!.getClassifyTypes(true)
                    }
                }).errorView
        mSubClassifyAdapter.setErrorView(errorLayout)
        val loadController = object : LoadMoreHelper.OnLoadMoreListener {
            override fun onLoadMore() {
                presenter!!.getClassifyTypes(false)
            }
        }
        mSubClassifyAdapter.setOnLoadMoreListener(mRecyclerView, loadController)

        // Set last, so loadData cannot run before the adapter and its listeners exist.
        mIsPrepared = true
    }

    private fun loadData() {
        // The flag is set before the request is sent. Later visibility changes therefore never
        // send a second request, even if this one fails. Recovery then goes through onRetry.
        if (mIsPrepared && mIsVisible && !mHasLoadData) {
            mHasLoadData = true
            mSubClassifyAdapter.showLoading()
            presenter!!.getClassifyTypes(false)
        }
    }

    /**
     * Starts exposure tracking over the view tree for this tag. clearExposureData below stops it.
     */
    override fun calNewExposureData() {
        if (!TextUtils.isEmpty(mExposureTag)) {
            ExposureManager.get(mExposureTag)!!.trackViewTree(true)
        }
    }

    override fun clearExposureData() {
        if (!TextUtils.isEmpty(mExposureTag)) {
            ExposureManager.get(mExposureTag)!!.trackViewTree(false)
        }
    }

    /**
     * If this runs before initView, mIsPrepared is still false and loadData does nothing. The
     * fetch then comes from initData.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        if (isVisibleToUser) {
            loadData()
        }
    }

    override fun showData(list: ArrayList<LineThreeGame>?, hasNext: Boolean) {
        // Keeps the latest hasNext, which the cache-restore path in initData reads.
        mCacheHasNext = hasNext
        // The update is posted to the handler, and onDestroyView removes any pending post so it
        // cannot touch views that are gone.
        mHandler.postDelayed({
            mSubClassifyAdapter.addData(list)
            if (hasNext) {
                mSubClassifyAdapter.onLoadMoreComplete()
            } else {
                mSubClassifyAdapter.onLoadMoreEnd()
                mReboundLayout.setBottomBoundEnable(true)
            }
            mReboundLayout.setTopBoundEnable(true)

            val exposureHelper: ExposureHelper = ExposureManager.get(mExposureTag)!!
            exposureHelper.loadDataFinish()

        }, LOAD_DELAY_MILLIS.toLong())
    }

    /**
     * A first-page failure replaces the list with the error view and its retry. A later page only
     * marks the load-more footer as failed.
     */
    override fun showError(firstPage: Boolean) {
        if (firstPage) {
            mSubClassifyAdapter.showErrorView()
        } else {
            mSubClassifyAdapter.onLoadMoreFailed()
        }
    }

    override fun scrollTop() {
        // scrollTop can be called before bindView has assigned the view.
        if (::mRecyclerView.isInitialized) {
            mRecyclerView.scrollToPosition(0)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mRecyclerView.isInitialized) {
            // Detaching the adapter lets go of the list's item views.
            mRecyclerView.setAdapter(null)
        }

        if (!TextUtils.isEmpty(mExposureTag)) {
            val exposureHelper = ExposureManager.get(mExposureTag)!!
            exposureHelper.destroy()
        }

        // Matches the register call in init.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops delayed showData runnables that have not run yet.
        mHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshPage(event: RefreshPageEvent) {
        // Events that arrive while the activity is missing, finishing or destroyed are ignored.
        if (activity == null || activity!!.isDestroyed || activity!!.isFinishing) {
            return
        }

        if (::mSubClassifyAdapter.isInitialized && mSubClassifyAdapter.dataList != null) {
            // position counts every adapter item, rows and other types alike, so it stays equal to
            // the adapter index.
            var position = 0
            for (item in mSubClassifyAdapter.dataList!!) {
                // Only items with view type 1001 are cast to LineThreeGame rows.
                if (item != null && item.itemViewType == 1001) {
                    val lineThreeGame = item as LineThreeGame
                    // The event's game is marked not installed before each row is checked.
                    event.gameBean?.isInstalled = false
                    var oldItem: LineThreeGame? = null
                    val eventPkgName = event.gameBean?.pkgName
                    // Replace the game in the row whose package matches the refreshed one
                    if (eventPkgName == lineThreeGame.getGame(0)?.pkgName) {
                        val newItem = arrayListOf(
                            event.gameBean,
                            lineThreeGame.getGame(1),
                            lineThreeGame.getGame(2)
                        )
                        // The rebuilt row keeps the old row's typeId, typeName and lineIndex, with
                        // only the matched slot changed.
                        oldItem = LineThreeGame(
                            newItem,
                            lineThreeGame.typeId,
                            lineThreeGame.typeName,
                            lineThreeGame.lineIndex
                        )
                    } else if (eventPkgName == lineThreeGame.getGame(1)?.pkgName) {
                        val newItem = arrayListOf(
                            lineThreeGame.getGame(0),
                            event.gameBean,
                            lineThreeGame.getGame(2)
                        )
                        oldItem = LineThreeGame(
                            newItem,
                            lineThreeGame.typeId,
                            lineThreeGame.typeName,
                            lineThreeGame.lineIndex
                        )
                    } else if (eventPkgName == lineThreeGame.getGame(2)?.pkgName) {
                        val newItem = arrayListOf(
                            lineThreeGame.getGame(0),
                            lineThreeGame.getGame(1),
                            event.gameBean
                        )
                        oldItem = LineThreeGame(
                            newItem,
                            lineThreeGame.typeId,
                            lineThreeGame.typeName,
                            lineThreeGame.lineIndex
                        )
                    }
                    if (oldItem != null) {
                        // After the first matching row is replaced, the method returns, so at most
                        // one row changes per event.
                        mSubClassifyAdapter.replaceItem(oldItem, position)
                        return
                    }
                }
                position++
            }
        }
    }
}
