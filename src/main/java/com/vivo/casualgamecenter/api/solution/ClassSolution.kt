package com.vivo.casualgamecenter.api.solution

import android.app.Activity
import android.content.Context
import com.vivo.game.account.IRouter
import com.vivo.game.account.RouterImpl

/**
 * Starts the given Activity class; requestCode and options are read when route runs, not when the
 * solution is built.
 */
class ClassSolution(val context: Context, val clazz: Class<out Activity>) : CommonSolution() {

    /**
     * Only a RouterImpl can start the page; requestCode is passed only when context is an Activity.
     */
    override fun route(router: IRouter) {
        if (router is RouterImpl) {
            // Only an Activity can get a result back, so other contexts go without requestCode.
            if (context is Activity) router.startActivity(context, clazz, requestCode, options, directRouteInterceptor)
            else router.startActivity(context, clazz, options, directRouteInterceptor)
        }
    }
}
