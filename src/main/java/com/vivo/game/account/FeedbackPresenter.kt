/*
 * Sends a user's feedback to the feedback URL as a POST form and reports the outcome to the
 * attached page. submitFeedback builds a map from whichever inputs are non-null and joins the
 * chosen feedback ids. It adds the account token as openId when one is available, then posts and
 * parses the reply. The callbacks move to the main thread through onMain before they touch the
 * page.
 */
package com.vivo.game.account

import android.content.Context
import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.casualgamecenter.core.bean.CasualGameResponseBaseBean
import java.util.HashMap

class FeedbackPresenter(context: Context, view: IFeedbackView) : BaseMVPPresenter<IFeedbackView>(context, view) {

    companion object {
        private const val CONTENT_KEY = "content"

        private const val OPEN_ID_KEY = "openId"

        private const val GAME_NAME_KEY = "gameName"

        private const val PKG_NAME_KEY = "pkgName"

        private const val FEEDBACK_TYPE_KEY = "feedBackType"

        private const val UNUSED_INT = 0

    }

    fun submitFeedback(
        content: String?,
        feedbackList: List<Feedback>?,
        gameName: String?,
        pkgName: String?
    ) {
        // Absent fields are left out of the map, not sent as null.
        val map = HashMap<String?, Any?>()
        if (content != null) {
            map[CONTENT_KEY] = content
        }

        if (gameName != null) {
            map[GAME_NAME_KEY] = gameName
        }

        if (pkgName != null) {
            map[PKG_NAME_KEY] = pkgName
        }

        val key: String?
        if (feedbackList == null) {
            key = null
        } else {
            // Ids are joined with commas, so items with ids 3 and 7 give "3,7".
            key = feedbackList.map {
                it.id
            }.joinToString(separator = ",")
        }
        if (key != null) {
            // An empty list joins to "", whose length 0 fails this test, so feedBackType is sent
            // only when at least one type is picked.
            if (key.length > UNUSED_INT) {
                map[FEEDBACK_TYPE_KEY] = key
            }
        }

        // The openId field comes from the account manager's token and is skipped if the app
        // context, the manager or the token is null.
        val context = BaseApplication.appContext
        if (context != null) {
            val accountManager = BBKAccountManager.getInstance(context)
            if (accountManager != null) {
                val openId = accountManager.token
                if (openId != null) {
                    map[OPEN_ID_KEY] = openId
                }
            }
        }
        NetWork.url(PlayStationUrls.feedBackUrl)
            .post(map, 1)
            .parse(CasualGameResponseBaseBean::class.java)
            .callback(object : NetWork.ICallBack<CasualGameResponseBaseBean> {
                // Results that arrive after the view has detached are dropped. A code of 0 means
                // success, and any other code is reported as a failure. The answer comes on a
                // worker thread; the page hears of it on the main thread.
                override fun onSuccess(entity: CasualGameResponseBaseBean) = onMain {
                    if (!isAttached) {
                        return@onMain
                    } else if (entity.code == 0) {
                        page?.onFeedbackSuccess()
                    } else {
                        page?.onFeedbackFail()
                    }
                }

                override fun onError(code: Int, message: String?) = onMain {
                    if (!isAttached) {
                        return@onMain
                    }
                    page?.onNetWorkError()
                }

                override fun onFinish() {}
            })
            .execute()
    }

    /**
     * Queues the block on MainHandler instead of running it inline on the callback's thread.
     */
    private fun onMain(block: () -> Unit) {
        MainHandler.getInstance().post(block)
    }
}
