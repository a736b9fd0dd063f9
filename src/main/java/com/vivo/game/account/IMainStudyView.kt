/*
 * Callbacks that fill the study home: the first page of items with its has-more flag, further
 * pages, the end and failure states, and the history row with its incremental updates. Permission
 * results and the update dialog also come through here.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.bean.UpdateInfoBean
import com.vivo.casualgamecenter.core.bean.GameBean

/**
 * The study-mode home as MainStudyPresenter drives it (MainStudyActivity).
 */
interface IMainStudyView : IBaseView {

    fun scrollToTop()

    fun showTopPage(list: MutableList<IViewType?>?, isHasMore: Boolean)

    fun showMoreTopPage(list: MutableList<IViewType?>?, isHasMore: Boolean)

    fun showHasNoMore()

    fun getSubPageFailed()

    fun showNetErrorView()

    fun showHistoryList(list: List<GameBean>?)

    fun updateHistoryData(deleteGame: GameBean?, addGame: GameBean?, list: List<GameBean>?)

    fun onGetPermissionResult()

    fun onReadPhoneStateGranted()

    fun showUpdateInfoDialog(updateInfoBean: UpdateInfoBean)
}
