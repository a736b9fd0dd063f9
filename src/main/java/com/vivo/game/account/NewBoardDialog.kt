/*
 * Fetches a default search word as a string from the network and passes it to the attached view's
 * onValue, skipping empty results.
 */
package com.vivo.game.account

import android.content.Context
import android.text.TextUtils

class NewBoardDialog(context: Context?, view: StringCallback?) : BaseMVPPresenter<StringCallback>(context!!, view) {

    /** Hands the page the word of its header's search box. */
    fun refreshData() {
        NetWork.url(PlayStationUrls.searchDefaultWordUrl)
            .type(String::class.java)
            .callback(object : SimpleCallBack<String>() {
                override fun onSuccess(entity: String) {
                    // Posting to the main handler moves delivery onto the main thread, and the
                    // isAttached check drops results that arrive after the view has detached.
                    MainHandler.getInstance().post {
                        if (isAttached && !TextUtils.isEmpty(entity)) page!!.onValue(entity)
                    }
                }
            })
            .start()
    }
}
