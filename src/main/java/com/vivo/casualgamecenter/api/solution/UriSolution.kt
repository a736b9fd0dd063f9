package com.vivo.casualgamecenter.api.solution

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.vivo.game.account.IRouter
import com.vivo.game.account.RouterImpl

/**
 * Starts the page the uri names; requestCode and options are read only when route runs.
 */
class UriSolution(val context: Context, val uri: Uri) : CommonSolution() {

    /**
     * Only a RouterImpl can start the page; requestCode is passed only when context is an Activity.
     */
    override fun route(router: IRouter) {
        if (router is RouterImpl) {
            if (context is Activity) router.startActivity(context, uri, requestCode, options, directRouteInterceptor)
            else router.startActivity(context, uri, options, directRouteInterceptor)
        }
    }
}
