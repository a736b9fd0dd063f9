/*
 * Loads the hot leaderboard for a list page. Games cached in preferences are shown at once. A
 * network request for board type "1" then replaces them on success, and the fresh result is saved
 * on a worker. Callbacks hop to the main handler and do nothing once the presenter is detached.
 * Before display, each game's installed flag is set from the history list (type 3) or the
 * installed list (type 1). The list then becomes the first three games as type-101 items followed
 * by the rest as type-102 items.
 */
package com.vivo.game.account

import android.content.Context
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.board.bean.BoardGameBean

class HotBoardPresenter(context: Context, view: ItemListCallback) : BaseMVPPresenter<ItemListCallback>(context, view) {

    companion object {
        private const val TOP_COUNT = 3
        private const val BOARD_TYPE_HOT = "1"
        private const val KEY_TYPE = "type"
    }

    fun getLeaderBoardGame(refreshType: Boolean) {
        val boardGame = PreferencesManager.getHotBoardGame()
        // Captured before the request: when cached games were shown, a failed or empty response
        // leaves them in place and reports no error.
        val hasCachedGames = (!ListUtils.isNullOrEmpty(boardGame.games)).also {
            if (it) {
                hotBoardGameShow(boardGame.games)
            }
        }
        val map = HashMap<String, String?>()
        map[KEY_TYPE] = BOARD_TYPE_HOT
        NetWork.url(PlayStationUrls.rankListUrl)
                .params(map)
                .type(BoardGameBean::class.java)
                .callback(object : NetWork.ICallBack<BoardGameBean> {
                    override fun onFinish() {}

                    override fun onSuccess(entity: BoardGameBean) {
                        MainHandler.getInstance().post {
                            if (!isAttached) return@post
                            if (!ListUtils.isNullOrEmpty(entity.games)) {
                                hotBoardGameShow(entity.games)
                                GameWorker.post(SaveBoardGameTask(entity))
                            } else if (!hasCachedGames) {
                                handleDataError(refreshType)
                            }
                        }
                    }

                    override fun onError(errorCode: Int, desc: String?) {
                        MainHandler.getInstance().post {
                            if (isAttached && !hasCachedGames) handleDataError(refreshType)
                        }
                    }
                })
                .execute()
    }

    private fun handleDataError(refreshType: Boolean) {
        // Assumes page is non-null here; the error state is reported whether or not the toast
        // follows.
        page!!.onLoadError()
        if (refreshType) {
            // The toast is shown only when refreshType is true.
            Toast.makeText(context, R.string.casual_net_error_tips, Toast.LENGTH_SHORT).show()
        }
    }

    private fun hotBoardGameShow(gameList: List<GameBean>?) {
        // Package-name sets give a constant-time lookup for each game in the list below.
        val onlineGameSet: HashSet<String?> = HashSet()
        val localGameSet: HashSet<String?> = HashSet()
        // A list never stored (no games yet) counts as empty.
        val onlineGameBeanList = GlobalSettings.getHistoryGames().games.orEmpty()
        for (gameBeanItem in onlineGameBeanList) {
            onlineGameSet.add(gameBeanItem.pkgName)
        }
        val localGameBeanList = GlobalSettings.getInstalledGames().games.orEmpty()
        for (gameBeanItem in localGameBeanList) {
            localGameSet.add(gameBeanItem.pkgName)
        }
        // Games whose gameType is neither 3 nor 1 keep their isInstalled value unchanged.
        if (gameList != null) {
            for (bean in gameList) {
                if (bean.gameType == 3) {
                    bean.isInstalled = onlineGameSet.contains(bean.pkgName)
                } else if (bean.gameType == 1) {
                    bean.isInstalled = localGameSet.contains(bean.pkgName)
                }
            }
        }
        val hotGameItemData = ArrayList<IViewType>()
        if (!ListUtils.isNullOrEmpty(gameList)) {
            val topGamesList = ArrayList<GameBean>()
            val topGameList = ArrayList<GameBean>()
            // A non-empty list with fewer than three games is treated as a load error rather than
            // shown.
            if (gameList!!.size >= TOP_COUNT) {
                for (i in 0..TOP_COUNT - 1) {
                    topGameList.add(i, gameList[i])
                }
                topGamesList.addAll(topGameList)
                // Example: five games give three type-101 items followed by two type-102 items.
                val topGameListItem = coverBeanToOtherItem(topGamesList, 101)
                if (!ListUtils.isNullOrEmpty(topGameListItem)) {
                    hotGameItemData.addAll(topGameListItem!!)
                }

                val otherGamesList = ArrayList<GameBean>()
                otherGamesList.addAll(gameList)
                // removeAll drops every element equal to any top game, so a later duplicate of one
                // of the first three is removed as well.
                otherGamesList.removeAll(topGameList)
                val otherGameItem = coverBeanToOtherItem(otherGamesList, 102)
                if (!ListUtils.isNullOrEmpty(otherGameItem)) {
                    hotGameItemData.addAll(otherGameItem!!)
                }
                page?.onItemsLoaded(hotGameItemData)
            } else {
                page!!.onLoadError()
            }
        }
    }

    private fun coverBeanToOtherItem(otherList: List<GameBean>, itemViewType: Int): List<GameListItem>? {
        // Returns null for an empty list; callers skip it, so exactly three games yield only the
        // type-101 items.
        if (ListUtils.isNullOrEmpty(otherList)) {
            return null
        }
        val otherGameItem = ArrayList<GameListItem>()
        for (otherBean in otherList) {
            otherGameItem.add(GameListItem(otherBean, itemViewType))
        }
        return otherGameItem
    }
}
