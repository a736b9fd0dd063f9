/*
 * Loads one category's games a page at a time and turns them into rows of three for the view. The
 * network callback switches to the main thread, marks install state from stored history and
 * installed lists, and builds rows. Games that do not fill a row are carried to the next page
 * while more pages remain. pageIndex, the row counter, the carry-over list and the cache persist
 * across calls and are never reset here.
 */
package com.vivo.game.account

import android.content.Context
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.classify.bean.ClassifyBean

/**
 * context is force-unwrapped, so passing null throws even though the parameter is nullable.
 */
class SubClassifyPresenter(context: Context?, view: ISubClassifyView?) :
    BaseMVPPresenter<ISubClassifyView>(context!!, view) {
    companion object {
        const val FIRST_PAGE = 1
    }

    var typeId: String? = null  //分类id
    var typeName: String? = null //分类名称
    /**
     * Advanced after a page yields at least one row or holds all its games over for the next page,
     * so a failed or empty page is requested again.
     */
    var pageIndex: Int = FIRST_PAGE //页索引

    /**
     * Keeps rising across pages, so row numbers continue where the previous page stopped.
     */
    private var mRowIndex: Int = 0 //行号索引
    /**
     * Holds up to two leftover eligible games from a page that has more pages after it; they are
     * prepended to the next page.
     */
    private var lastPageGames: MutableList<GameBean> = mutableListOf()

    /**
     * Gains every game of each non-empty page in arrival order, before merging and before type-2
     * filtering. Carried games are therefore added only once.
     */
    val cacheGameList = ArrayList<GameBean>()

    /**
     * Tells the view whether the failure happened on the first page. The toast appears only for
     * retry calls, and pageIndex stays the same, so the same page is requested again.
     */
    private fun handleDataError(retry: Boolean) {
        page!!.showError(pageIndex == FIRST_PAGE)
        if (retry) {
            Toast.makeText(context, R.string.casual_net_error_tips, Toast.LENGTH_SHORT).show()
        }
    }

    fun getClassifyTypes(retry: Boolean) {
        val params = HashMap<String, String?>()
        params["typeId"] = typeId
        params["pageIndex"] = pageIndex.toString()
        NetWork.url(PlayStationUrls.typeListUrl)
            .params(params)
            .type(ClassifyBean::class.java)
            .callback(object : NetWork.ICallBack<ClassifyBean> {
                override fun onSuccess(entity: ClassifyBean) {
                    // Result handling runs on the main thread and stops if the view has detached
                    // meanwhile.
                    MainHandler.getInstance().post {
                        if (!isAttached) return@post

                        val classifyGames = entity.games
                        if (ListUtils.isEmpty<GameBean>(classifyGames)) {
                            handleDataError(retry)
                            return@post
                        }

                        val historyGamePkgs = HashSet<String?>()
                        val installedGamePkgs = HashSet<String?>()

                        // A list never stored (no games yet) counts as empty.
                        val historyGames = GlobalSettings.getHistoryGames().games.orEmpty()
                        for (bean in historyGames) {
                            historyGamePkgs.add(bean.pkgName)
                        }

                        val installedGames = GlobalSettings.getInstalledGames().games.orEmpty()
                        for (bean in installedGames) {
                            installedGamePkgs.add(bean.pkgName)
                        }

                        // Type 3 is matched against history and type 1 against installed packages;
                        // every other type keeps its existing isInstalled.
                        classifyGames?.forEach { gameBean ->
                            when (gameBean.gameType) {
                                3 -> gameBean.isInstalled = historyGamePkgs.contains(gameBean.pkgName)
                                1 -> gameBean.isInstalled =
                                    installedGamePkgs.contains(gameBean.pkgName)
                            }
                        }

                        val lineGames = convertBeanToItem(classifyGames as ArrayList<GameBean>, entity.hasNext)
                        // Example: 2 eligible games with hasNext give no rows, so both are carried
                        // over and the next page loads at once. A last page with no rows, such as
                        // one holding only type-2 games, is reported as an error.
                        if (!ListUtils.isEmpty<LineThreeGame>(lineGames)) {
                            page!!.showData(lineGames, entity.hasNext)
                            pageIndex++
                        } else if (lineGames != null && entity.hasNext) {
                            // All of this page's games are held over; move on and load the next page.
                            pageIndex++
                            getClassifyTypes(retry)
                        } else
                            handleDataError(retry)
                    }
                }

                // Same main-thread and attachment guard; pageIndex is unchanged, so a retry asks
                // for the same page.
                override fun onError(code: Int, msg: String?) {
                    MainHandler.getInstance().post { if (isAttached) handleDataError(retry) }
                }

                override fun onFinish() {}
            }).execute()
    }

    /**
     * Returns null only for empty input. Example: 1 carried game plus 7 new ones, one of them type
     * 2, gives 7 eligible games, so 2 rows are returned and 1 is carried when hasNext is true.
     */
    fun convertBeanToItem(beanList: ArrayList<GameBean>, hasNext: Boolean): ArrayList<LineThreeGame>? {
        if (ListUtils.isEmpty<GameBean>(beanList)) return null

        cacheGameList.addAll(beanList)

        //上一页剩余项合并至当前页
        if (!ListUtils.isEmpty<GameBean>(lastPageGames)) beanList.addAll(0, lastPageGames)

        val games = ArrayList<LineThreeGame>()
        var infos = ArrayList<GameBean>()

        beanList.asSequence().filterNotNull().forEach {
            if (it.gameType != 2)
                infos.add(it)
            if (infos.size == 3) {
                // typeId and typeName must be set before loading, or the force-unwrap throws.
                games.add(LineThreeGame(infos, typeId!!, typeName!!, mRowIndex++))
                infos = ArrayList()
            }

        }
        // A fresh list, so the previous carry-over is not kept twice.
        lastPageGames = mutableListOf()

        // On the last page the partial row is emitted instead. Example: 5 eligible games give rows
        // of 3 and 2.
        if (hasNext)
            lastPageGames.addAll(infos)
        else {
            if (!ListUtils.isEmpty<GameBean>(infos))
                games.add(LineThreeGame(infos, typeId!!, typeName!!, mRowIndex++))
        }
        return games
    }

}
