/*
 * Loads the leaderboard for a ListView page. Cached games are shown first. The rank list is then
 * requested from the network, and a non-empty result is shown and saved to the cache on a worker.
 * Before display, installed flags are set from history or installed-game lists by game type, and
 * the list is split into the top three and the rest, each wrapped with its own view type. Network
 * results are handled on the main thread and ignored once detached.
 */
package com.vivo.game.account

import android.content.Context
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.board.bean.BoardGameBean

/**
 * context!! throws at construction when context is null.
 */
class NewBoardPresenter(context: Context?, page: ListView?) :
    BaseMVPPresenter<ListView>(context!!, page) {

    companion object {
        private const val BOARD_TYPE = "2"

        private const val TYPE_KEY = "type"
        private const val LOCAL_GAME_TYPE = 3
    }

    /**
     * 请求接口：排行榜数据
     *
     * @param showErrorTips 网络错误时是否显示Toast提示
     */
    fun getLeaderBoardGame(showErrorTips: Boolean) {
        val gameCache = PreferencesManager.getNewBoardGame()
        // Captured once, so the callbacks below judge errors against the cache state at request
        // time.
        val hasCacheData = !ListUtils.isNullOrEmpty(gameCache.games)
        if (hasCacheData) {
            newBoardGameShow(gameCache.games)
        }
        val params = HashMap<String, String>()
        params[TYPE_KEY] = BOARD_TYPE
        NetWork.url(PlayStationUrls.rankListUrl)
            .params(params)
            .type(BoardGameBean::class.java)
            .callback(object : NetWork.ICallBack<BoardGameBean> {
                override fun onFinish() {

                }

                override fun onSuccess(entity: BoardGameBean) {
                    MainHandler.getInstance().post {
                        if (!isAttached) {
                            return@post
                        }
                        // Fresh games replace the shown list and overwrite the cache. An empty
                        // response counts as an error only when nothing was cached; otherwise the
                        // cached list stays on screen.
                        if (!ListUtils.isNullOrEmpty(entity.games)) {
                            newBoardGameShow(entity.games)
                            GameWorker.post {
                                PreferencesManager.saveNewBoardGame(entity)
                            }
                        } else if (!hasCacheData) {
                            handleDataError(showErrorTips)
                        }
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    MainHandler.getInstance().post {
                        // With cached games already shown, network failures stay silent.
                        if (isAttached && !hasCacheData) handleDataError(showErrorTips)
                    }
                }
            })
            .start()
    }

    private fun handleDataError(showNetErrorTip: Boolean) {
        page!!.hideLoading()
        if (showNetErrorTip) {
            Toast.makeText(context, R.string.casual_net_error_tips, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 排行榜数据组装展示
     */
    private fun newBoardGameShow(games: List<GameBean>?) {
        // games1 holds package names from history games and games2 those from installed games;
        // sets give fast lookups below.
        val games1 = HashSet<String?>()
        val games2 = HashSet<String?>()
        val local = GlobalSettings.getHistoryGames().games.orEmpty()
        for (bean in local) {
            games1.add(bean.pkgName)
        }
        val cloudList = GlobalSettings.getInstalledGames().games.orEmpty()
        for (bean in cloudList) {
            games2.add(bean.pkgName)
        }
        if (null != games) {
            for (bean in games) {
                // Type 3 games are checked against history and type 1 against installed games;
                // other types keep whatever isInstalled they already had.
                if (bean.gameType == LOCAL_GAME_TYPE) {
                    bean.isInstalled = games1.contains(bean.pkgName)
                } else if (bean.gameType == 1) {
                    bean.isInstalled = games2.contains(bean.pkgName)
                }
            }
        }

        val items = ArrayList<IViewType>()
        if (!ListUtils.isNullOrEmpty(games)) {
            val boardRecommend: MutableList<GameBean> = ArrayList()
            val board: MutableList<GameBean> = ArrayList()
            // Lists of one or two games are not shown; the page only hides its loading state. With
            // 5 games, for example, items 0 to 2 become view type 103 and items 3 to 4 type 104.
            if (games!!.size >= 3) {
                // the first three games use their own item type
                for (i in 0..2) {
                    boardRecommend.add(i, games[i])
                }
                board.addAll(boardRecommend)
                val recommendlist = coverBeanToNewOtherItem(
                    board,
                    103
                )
                if (!ListUtils.isNullOrEmpty(recommendlist)) {
                    items.addAll(recommendlist!!)
                }
                val beans: MutableList<GameBean> = ArrayList()
                beans.addAll(games)
                // removeAll drops every element equal to one of the top three, so an equal entry
                // later in the list is dropped too.
                beans.removeAll(boardRecommend)
                val otherlist = coverBeanToNewOtherItem(
                    beans,
                    104
                )
                if (!ListUtils.isNullOrEmpty(otherlist)) {
                    items.addAll(otherlist!!)
                }
                page!!.onItemsLoaded(items)
            } else {
                page!!.hideLoading()
            }
        }
    }

    private fun coverBeanToNewOtherItem(
        gameBeans: List<GameBean>,
        itemViewType: Int
    ): List<IViewType>? {
        // Returning null for empty input lets callers skip adding; each bean becomes one
        // GameListItem with the given view type.
        if (ListUtils.isNullOrEmpty(gameBeans)) {
            return null
        }
        val boards: MutableList<IViewType> = ArrayList()
        for (bean in gameBeans) {
            boards.add(GameListItem(bean, itemViewType))
        }
        return boards
    }

}
