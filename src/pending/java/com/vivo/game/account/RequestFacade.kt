/*
 * Holds one shared Dispatcher; each submit or enqueue variant builds or forwards a Request to it,
 * and getDispatcher exposes the same instance.
 */
package com.vivo.game.account

import android.content.Context
import android.net.Uri

/**
 * 对请求调度的门面类
 */
object RequestFacade {
    private val dispatcher = Dispatcher()

    fun getDispatcher(): Dispatcher {
        return dispatcher
    }

    /**
     * 外部提交请求
     */
    fun submit(request: Request) {
        dispatcher.enqueue(request)
    }

    fun enqueue(context: Context, url: String?) {
        dispatcher.enqueue(Request(context, url))
    }

    fun enqueueUri(context: Context, uri: Uri) {
        dispatcher.enqueue(Request(context, uri, true))
    }
}
