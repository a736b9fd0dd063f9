package com.vivo.game.apf

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.vivo.game.account.BaseMVPPresenter
import com.vivo.game.account.NetWork
import com.vivo.game.account.PlayStationUrls
import com.vivo.game.account.UrlRequestBuilder

/**
 * Sends the plain text feedback of the FAQ screen to the feedback server (the same endpoint as the
 * feedback screens, content only); the screen hears of it once the server has taken it.
 */
class FAQPresenter(context: Context, view: IFAQView) : BaseMVPPresenter<IFAQView>(context, view) {

    fun commitFAQ(content: String) {
        NetWork.url(PlayStationUrls.feedBackUrl)
            .post(hashMapOf("content" to content), UrlRequestBuilder.METHOD_POST)
            .callback(object : NetWork.ICallBack<String> {
                override fun onSuccess(h: String) {
                    // The result is posted to the main thread before the view is touched. The
                    // screen may have gone by then, hence the isAttached check.
                    Handler(Looper.getMainLooper()).post {
                        if (isAttached) page?.showFAQResult()
                    }
                }

                override fun onFinish() {}

                // Errors are dropped, so the screen hears nothing when sending fails.
                override fun onError(code: Int, error: String?) {}
            })
            .execute()
    }
}
