/*
 * Routes the stored intent through a RouterImpl, choosing the overload that passes a request code
 * only when the context is an Activity; any other router is ignored.
 */
package com.vivo.game.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.vivo.casualgamecenter.api.solution.CommonSolution

class IntentRouteSolution(val context: Context, val intent: Intent) :
    CommonSolution() {

	override fun route(router: IRouter) {
		if (router is RouterImpl) {
			if (context is Activity) router.startActivity(
				context,
				intent,
				requestCode,
				options,
				directRouteInterceptor
			)
			else router.startActivity(context, intent, options, directRouteInterceptor)
		}
	}
}
