package com.vivo.game.account

import android.content.Context

/**
 * The router a solution is routed through (VRouter's RouterImpl).
 */
interface IRouter {
    /**
     * The params are passed through as given; their meaning belongs to the router.
     */
    fun navigate(context: Context, vararg params: Any?)
}
