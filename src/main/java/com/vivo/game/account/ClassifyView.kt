/*
 * Declares what a classify screen must show: toasts, category and game lists with a more-pages
 * flag, loading and error states, and a search hint.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.bean.GameBean
import com.vivo.casualgamecenter.page.classify.bean.ClassifyBean

interface ClassifyView : IBaseView {
    fun showToast(text: String?)
    fun showClassifyData(
        topTypeList: MutableList<ClassifyBean.TopType>?,
        gameList: ArrayList<GameBean>?, hasMore: Boolean
    )

    fun showLoading()
    fun hideLoading()
    fun showError()
    fun showSearchWord(hotWord: String?)
}
