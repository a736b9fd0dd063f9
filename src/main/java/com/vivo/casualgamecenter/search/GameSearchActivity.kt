/*
 * Runs the game search screen, which stacks four views: the hot words and games area, the result
 * area, the default page and the no-content view. bindView builds one sub-presenter per area, and
 * each shares the activity's GameSearchPresenter, which createPresenter builds. That presenter
 * calls back through the ISearchView methods here, which pass the data to the matching
 * sub-presenter and call selectShowMode to pick the visible area. selectShowMode also sets two
 * flags: one decides what the back key does, and the other decides whether result exposure pauses
 * and resumes with the lifecycle. Most methods dereference the bound fields with !!, so bindView
 * must run before any callback.
 */
package com.vivo.casualgamecenter.search

import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.vivo.casualgamecenter.core.base.BaseMVPActivity
import com.vivo.casualgamecenter.core.item.SingleGameItem
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.search.data.HotWordBean
import com.vivo.casualgamecenter.search.presenter.GameSearchHeaderPresenter
import com.vivo.casualgamecenter.search.presenter.GameSearchHistoryPresenter
import com.vivo.casualgamecenter.search.presenter.GameSearchHotPresenter
import com.vivo.game.account.GameSearchDefaultPagePresenter
import com.vivo.game.account.GameSearchPresenter
import com.vivo.game.account.GlobalSettings
import com.vivo.game.account.ISearchView
import com.vivo.game.account.ListUtils
import com.vivo.game.account.R
import com.vivo.game.account.ReportSender
import com.vivo.game.account.ResourceHelper
import com.vivo.game.account.SearchResultPresenter

class GameSearchActivity : BaseMVPActivity<GameSearchPresenter>(),
    ISearchView {
    /**
     * MODE_ASSOCIATE and MODE_RESULT share one branch in selectShowMode and differ only in the
     * exposure flag they set.
     */
    companion object {
        // 游戏搜索页显示模式
        const val MODE_HOT = 0        // 热词以及热门游戏
        const val MODE_RESULT = 2     // 搜索结果列表
        const val MODE_ASSOCIATE = 1  // 模糊匹配搜索
        const val MODE_DEFAULT = 3  // 默认页
        const val MODE_NET_ERROR = 4 // 网络异常
    }
    /**
     * 热门视图
     */
    private var mHotViewArea: View? = null

    /**
     * Made visible only in MODE_NET_ERROR; a tap on it calls init again to retry every initial
     * request.
     */
    private var mNoContentView: View? = null
    /**
     * 搜索结果视图
     */
    private var mSearchResultArea: View? = null

    /**
     * 搜索结果Presenter
     */
    private var mSearchResultPresenter: SearchResultPresenter? = null

    /**
     * 搜索页header部分
     */
    private var mSearchHeaderPresenter: GameSearchHeaderPresenter? = null

    /**
     * 默认页
     */
    private var mSearchDefaultPage: View? = null
    /**
     * 默认页Presenter
     */
    private var mSearchDefaultPagePresenter: GameSearchDefaultPagePresenter? = null
    /**
     * 热门游戏以及搜索历史Presenter
     */
    private var mSearchHotPresenter: GameSearchHotPresenter? = null
    /**
     * 搜索历史Presenter
     */
    private var mSearchHistoryPresenter: GameSearchHistoryPresenter? = null

    /**
     * True only while MODE_RESULT is shown. onPause and onResume check it to pause or resume
     * result exposure, so associate, hot and default modes skip both calls.
     */
    private var mSearchResultFlag = false

    /**
     * False in result, associate and default modes, where back clears the input and returns to the
     * hot view. True in hot and net-error modes, where back leaves the screen; it starts true, so
     * back before any mode switch also leaves.
     */
    private var mHotPageFlag = true

    private fun reportPageShow() {
        val sourcePage = intent?.getStringExtra("source_page") ?: ""
        val map = HashMap<String, String>()
        map["source_page"] = sourcePage
        // The report carries the source_page extra from the intent and a mode of "1" or "0" taken
        // from the global game-mode setting.
        map["mode"] = if (GlobalSettings.isGameMode()) "1" else "0"
        ReportSender.report("005|001|02|198", 1, map, null, false)
    }

    override fun bindView() {
        // The soft keyboard overlays the layout instead of resizing or panning it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        // mPresenter!! throws if the base class has not created the presenter before bindView.
        mSearchHeaderPresenter = GameSearchHeaderPresenter(this, findViewById(R.id.game_search_header), mPresenter!!)

        mHotViewArea = findViewById(R.id.game_search_hot_search_area)
        mSearchHotPresenter =
            GameSearchHotPresenter(this, mHotViewArea!!, mPresenter!!)
        // The history presenter is the hot presenter's own instance, so loading state set here
        // shows inside the hot area.
        mSearchHistoryPresenter = mSearchHotPresenter!!.historyPresenter

        mSearchResultArea = findViewById(R.id.game_search_result_area)
        mSearchResultPresenter =
            SearchResultPresenter(this, mSearchResultArea!!, mPresenter!!)

        mSearchDefaultPage = findViewById(R.id.game_search_default_page)
        mSearchDefaultPagePresenter =
            GameSearchDefaultPagePresenter(this, mSearchDefaultPage!!, mPresenter!!)

        mNoContentView = findViewById(R.id.search_no_content)
        mNoContentView?.setOnClickListener { init() }
    }

    /**
     * Each mPresenter property read below calls a getter whose value is discarded; only its side
     * effect is used, and the data returns through showHotWords, showDefaultHotGames and
     * showHotGames.
     */
    override fun init() {
        setStatusBarDefault()
        // 获取搜索热词
        mPresenter?.hotWordsList
        // 获取默认页面的推荐数据
        mPresenter?.defaultPageGames
        // 获取推荐游戏
        mPresenter?.hotGamesList
        // 获取搜索历史
        mSearchHistoryPresenter?.setLoading(true)

        reportPageShow()
    }

    override fun provideContentViewId(): Int {
        return R.layout.casual_search_activity
    }

    /**
     * 预搜索，显示联想词和展示结果
     */
    override fun showAssociateGames(associateGameList: List<SingleGameItem?>?) {
        // The data is handed over first, then the view switches; MODE_ASSOCIATE leaves
        // mSearchResultFlag false.
        mSearchResultPresenter?.showAssociateGames(associateGameList)
        selectShowMode(MODE_ASSOCIATE)
    }

    /**
     * 显示热门游戏列表
     */
    override fun showHotGames(hotGameList: List<HotGameBean?>?, isCache: Boolean) {
        selectShowMode(MODE_HOT)
        mSearchHistoryPresenter!!.setLoading(false)
        // hotGameList!! throws on a null list.
        mSearchHotPresenter!!.showHotGames(hotGameList!!, isCache)
    }

    /**
     * 加载状态
     */
    override fun showResultLoadingView() {
        mSearchHistoryPresenter!!.setLoading(true)
    }

    override fun hideResultLoadingView() {
        mSearchHistoryPresenter!!.setLoading(false)
    }

    /**
     * 返回键
     */
    override fun backPressed() {
        // Same first branch as onBackPressed. When on the hot page it delegates there, which also
        // hides the keyboard before closing.
        if (!mHotPageFlag) {
            // 清空输入框内容
            mSearchHeaderPresenter!!.clearInputText()
            // 切换回热门搜索视图
            selectShowMode(MODE_HOT)
            mSearchHistoryPresenter!!.setLoading(true)
            return
        }
        onBackPressed()
    }

    /**
     * 清除搜索结果上报
     */
    override fun clearSearchResultExposure() {
        mSearchResultPresenter!!.flushExposure()
    }

    /**
     * 上报搜索历史词
     */
    override fun reportHistoryWord() {
        mSearchResultPresenter?.clearAdapterData()
    }

    /**
     * 清空搜索结果列表
     */
    override fun clearSearchResultList(){
        mSearchResultPresenter!!.resetResults()
    }

    override fun onBackPressed() {
        if (!mHotPageFlag) {
            // 清空输入框内容
            mSearchHeaderPresenter!!.clearInputText()
            // 切换回热门搜索视图
            selectShowMode(MODE_HOT)
            mSearchHistoryPresenter!!.setLoading(true)
            return
        }
        // Hiding the keyboard needs the focused view's window token, so it is skipped when nothing
        // has focus.
        val inputMethodManager = mSearchHeaderPresenter!!.softInputManager
        if (currentFocus != null)
            inputMethodManager!!.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        super.onBackPressed()
    }

    /**
     * 显示搜索热词
     */
    override fun showHotWords(hotWordList: List<HotWordBean?>?, isCache: Boolean) {
        selectShowMode(MODE_HOT)
        mSearchHistoryPresenter!!.setLoading(false)
        // hotWordList!! throws on a null list, and both hot callbacks force MODE_HOT, which also
        // resets the result list.
        mSearchHotPresenter!!.showHotWords(hotWordList!!, isCache)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending result exposure is flushed after the base teardown has run.
        mSearchResultPresenter?.flushExposure()
    }

    /**
     * 界面不可见回调
     */
    override fun onPause() {
        super.onPause()
        // Exposure is paused only for a real result list, matching the resume in onResume.
        if (mSearchResultFlag) {
            mSearchResultPresenter!!.pauseExposure()
        }
        val inputMethodManager = mSearchHeaderPresenter!!.softInputManager
        //应用切换到后台，关闭输入法
        if (currentFocus != null)
            inputMethodManager!!.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    /**
     * 界面可见回调
     */
    override fun onResume() {
        super.onResume()
        if (mSearchResultFlag) {
            mSearchResultPresenter!!.resumeExposure()
        }
    }

    /**
     * 增加搜索记录
     */
    override fun addHistoryWord(historyWord: String?) {
        // 增加搜索历史记录
        mSearchHistoryPresenter!!.addHistoryWord(historyWord)
    }

    /**
     * 显示错误页视图
     */
    override fun showSearchResultError(firstPage: Boolean) {
        mSearchResultPresenter?.showError(firstPage)
    }

    /**
     * 默认页面数据展示
     */
    override fun showDefaultHotGames(hotGameList: List<HotGameBean>) {
        mSearchDefaultPagePresenter?.showDefaultHotGames(hotGameList)
        selectShowMode(MODE_DEFAULT)
    }

    /**
     * 在搜索框显示热词
     */
    override fun showSearchWord(hotWord: String?) {
        // When the intent's defaultSearchWord equals the hint string, the hot word from the
        // presenter is shown; any other intent value, for example a word passed by the caller, is
        // shown unchanged.
        val defaultSearchWord = intent.getStringExtra("defaultSearchWord")
        if (defaultSearchWord == ResourceHelper.getString4(R.string.casual_search_hint)) {
            mSearchHeaderPresenter!!.showHotSearchWord(hotWord)
        } else {
            mSearchHeaderPresenter!!.showHotSearchWord(defaultSearchWord)
        }
    }

    /**
     * 显示搜索结果
     */
    override fun showSearchResultGames(searchResultGameList: List<SingleGameItem?>?, isFirstPage: Boolean, hasNext: Boolean) {
        // A null or empty page is ignored, so the current results and the current mode stay as
        // they are.
        if (!ListUtils.isNullOrEmpty(searchResultGameList)) {
            mSearchResultPresenter?.showSearchResults(searchResultGameList!!, isFirstPage, hasNext)
        }
    }

    /**
     * 搜索词
     */
    override fun searchGame(searchWord: String?, sourceType: Int) {
        // searchWord!! throws on null before the header presenter runs the search.
        mSearchHeaderPresenter?.searchGame(searchWord!!, sourceType)
    }

    /**
     * 设置显示范围
     *
     * @param showMode 搜索结果，热门，联想词
     */
    override fun selectShowMode(showMode: Int?) {
        // A null or unlisted mode matches no branch and leaves every view and flag unchanged. The
        // hot and result areas overlap, so bringToFront raises the one being shown.
        when (showMode) {
            MODE_HOT -> {
                mHotViewArea!!.bringToFront()
                mHotViewArea!!.visibility = View.VISIBLE
                mSearchResultArea!!.visibility = View.GONE
                mSearchDefaultPage!!.visibility = View.GONE
                mNoContentView!!.visibility = View.GONE
                mHotPageFlag = true
                mSearchResultFlag = false
                // 按返回键或者热门模块时重置列表，从而重新加载
                clearSearchResultList()
            }

            MODE_RESULT, MODE_ASSOCIATE -> {
                mHotViewArea!!.visibility = View.GONE
                mSearchResultArea!!.bringToFront()
                mSearchResultArea!!.visibility = View.VISIBLE
                mSearchDefaultPage!!.visibility = View.GONE
                mNoContentView!!.visibility = View.GONE
                mHotPageFlag = false
                // For MODE_RESULT (2) this gives true; for MODE_ASSOCIATE (1) it gives false.
                mSearchResultFlag = showMode == MODE_RESULT
            }

            MODE_DEFAULT -> {
                mHotViewArea!!.visibility = View.GONE
                mSearchResultArea!!.visibility = View.GONE
                mSearchDefaultPage!!.visibility = View.VISIBLE
                mNoContentView!!.visibility = View.GONE
                mHotPageFlag = false
                mSearchResultFlag = false
            }

            MODE_NET_ERROR -> {
                mHotViewArea!!.visibility = View.GONE
                mSearchResultArea!!.visibility = View.GONE
                mSearchDefaultPage!!.visibility = View.GONE
                mNoContentView!!.visibility = View.VISIBLE
                // mHotPageFlag is set true here, so back from the error view closes the screen
                // rather than going to the hot view.
                mHotPageFlag = true
                mSearchResultFlag = false
                Toast.makeText(this, R.string.casual_net_error_tips, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The activity is passed twice, once as context and once as the ISearchView that receives the
     * callbacks.
     */
    override fun createPresenter() = GameSearchPresenter(this, this)
}
