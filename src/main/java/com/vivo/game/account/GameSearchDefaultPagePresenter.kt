/*
 * Runs the hot-game area of the search default page. Construction wires a four-column grid to a
 * HotGameAdapter. showDefaultHotGames then sets each game's installed flag from the stored history
 * or installed-game lists, shows or hides the area, and passes the adapter a copy of the list.
 */
package com.vivo.game.account

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.search.data.HotGameBean
import com.vivo.casualgamecenter.widgets.recycler.SuperGridLayoutManager

class GameSearchDefaultPagePresenter(
    private val mContext: Context,
    mView: View,
    private val mPresenter: GameSearchPresenter
) {
    
    companion object {
        const val TAG = "GameSearchDefaultPagePresenter"
    }
    
    private var mSearchDefaultAdapter: HotGameAdapter? = null
    private var mSearchResultView: RecyclerView? = null
    private var mSearchDefaultGameView: View? = null
    
    /**
     * Called once from init. Load-more and the footer are turned off and the item animator is
     * removed, so the grid shows a fixed list without change animations.
     */
    fun initView(view: View) {
        mSearchResultView = view.findViewById(R.id.search_default_hot_games)
        mSearchDefaultGameView = view.findViewById(R.id.search_default_game_area)
        mSearchDefaultAdapter = HotGameAdapter("jump_search_defaultpage")
        mSearchDefaultAdapter?.setLoadMoreEnable(false)?.setFooterEnable(false)
        mSearchResultView?.adapter = mSearchDefaultAdapter
        val layoutManager = SuperGridLayoutManager(mContext, 4)
        mSearchResultView?.layoutManager = layoutManager
        // The spacing gets 78dp converted to pixels and a column count of 4, which matches the
        // layout manager's span count.
        mSearchResultView?.addItemDecoration(EqualSpacingItemDecoration(DisplayUtils.dipToPx(mContext, 78.0f), 4))
        mSearchResultView?.itemAnimator = null
    }
    
    fun showDefaultHotGames(hotGameList: List<HotGameBean>) {
        var hotGameBean: HotGameBean
        val history = HashSet<String?>()
        val installed = HashSet<String?>()
        // A list not stored yet counts as empty; each list is reduced to a package-name set for
        // constant-time lookups.
        val historyGames: List<GameBean> = GlobalSettings.getHistoryGames().games.orEmpty()
        for (index in historyGames.indices) {
            history.add(historyGames[index].pkgName)
        }
        val installedGames: List<GameBean> = GlobalSettings.getInstalledGames().games.orEmpty()
        for (index in installedGames.indices) {
            installed.add(installedGames[index].pkgName)
        }
        var index = 0
        while (index < hotGameList.size) {
            hotGameBean = hotGameList[index]
            // Type 3 games are matched against history and type 1 against installed packages.
            // Games of any other type keep whatever isInstalled value they already had.
            if (hotGameBean.gameType == 3) {
                hotGameBean.isInstalled = history.contains(hotGameBean.pkgName)
            } else if (hotGameBean.gameType == 1) {
                hotGameBean.isInstalled = installed.contains(hotGameBean.pkgName)
            }
            index++
        }
        // An empty list hides the whole area, but the adapter below still receives it.
        if (ListUtils.isNullOrEmpty(hotGameList)) {
            mSearchDefaultGameView!!.visibility = View.GONE
        } else {
            mSearchDefaultGameView!!.visibility = View.VISIBLE
        }
        // The adapter gets a new list, so the caller's list is never handed over directly.
        val games = ArrayList<HotGameBean>()
        games.addAll(hotGameList)
        mSearchDefaultAdapter!!.setData(games)
    }
    
    /**
     * This is declared after the property initializers, so the fields that initView sets are not
     * reset to null afterwards.
     */
    init {
        initView(mView)
    }
}
