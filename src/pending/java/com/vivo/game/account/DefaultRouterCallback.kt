/*
 * Router callback that is always enabled, frees image memory when a route starts and ignores route
 * parameters.
 */
package com.vivo.game.account

import java.util.HashMap

class DefaultRouterCallback : RouterCallback {

    override fun isEnabled(): Boolean {
        return true
    }

    override fun onRouteStart() {
        ImageUtils.recycleMemory()
    }

    override fun onRouteParams(params: HashMap<String, String>) {
    }
}
