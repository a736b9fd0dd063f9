/*
 * Fetches the category list and the header's default search word over the network, then hands each
 * result to the attached ClassifyView through page on the main thread. Results that arrive after
 * the view has detached are dropped.
 */
package com.vivo.game.account

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.vivo.casualgamecenter.R
import com.vivo.casualgamecenter.page.classify.bean.ClassifyBean

class ClassifyPresenter(context: Context?, view: ClassifyView?) :
    BaseMVPPresenter<ClassifyView>(context!!, view) {

    /**
     * Loads the categories with the first category's first page; a failure shows the error view, and
     * a retry's failure also a toast.
     */
    fun loadData(retry: Boolean) {
        NetWork.url(PlayStationUrls.typeListUrl)
            .type(ClassifyBean::class.java)
            .callback(object : SimpleCallBack<ClassifyBean>() {
                override fun onSuccess(entity: ClassifyBean) {
                    // The callback is re-posted to the main handler so page is touched only on the
                    // main thread; isAttached is checked after that hop, so a view that detached
                    // in the meantime is skipped.
                    MainHandler.getInstance().post {
                        if (!isAttached) return@post
                        // A null or empty typeList is handled like a network error, so the user
                        // sees the error view rather than an empty list.
                        if (ListUtils.isNullOrEmpty(entity.typeList)) {
                            handleDataError(retry)
                        } else {
                            page!!.showClassifyData(entity.typeList, entity.games, entity.hasNext)
                        }
                    }
                }

                override fun onError(code: Int, error: String?) {
                    MainHandler.getInstance().post {
                        if (isAttached) handleDataError(retry)
                    }
                }
            })
            .start()
    }

    /**
     * Shared by the empty-list and error paths: the error view always shows, and the toast is
     * added only when the load was a retry.
     */
    private fun handleDataError(retry: Boolean) {
        page!!.showError()
        if (retry) {
            page!!.showToast(context.getString(R.string.casual_net_error_tips))
        }
    }

    /** Refreshes the word shown in the header's search box. */
    fun refreshData() {
        NetWork.url(PlayStationUrls.searchDefaultWordUrl)
            .type(String::class.java)
            .callback(object : SimpleCallBack<String>() {
                override fun onSuccess(entity: String) {
                    MainHandler.getInstance().post {
                        // Only onSuccess is overridden here, so an empty word or a failed request
                        // leaves the current search word as it is.
                        if (isAttached && !TextUtils.isEmpty(entity)) page!!.showSearchWord(entity)
                    }
                }
            })
            .start()
    }
}
