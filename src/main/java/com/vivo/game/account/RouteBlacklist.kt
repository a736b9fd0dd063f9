package com.vivo.game.account

class RouteBlacklist {

    /** 存储连接失败的Route, 即那些连接请求失败的IP及端口 **/
    private val failedRoutes = mutableSetOf<Route>()

    /**
     * Removes [route] from the failures set.
     */
    @Synchronized
    fun removeRoute(route: Route) {
        // Equal routes match even when they are different instances. Removing an absent route does
        // nothing.
        failedRoutes.remove(route)
    }

    /**
     * Adds [failedRoute] to the set.
     */
    @Synchronized
    fun addFailedRoute(failedRoute: Route) {
        // Adding an equal route again keeps a single entry.
        failedRoutes.add(failedRoute)
    }

    /**
     * Returns true if [route] is on the failed routes blacklist.
     */
    @Synchronized
    fun isFailedRoute(route: Route): Boolean = route in failedRoutes
}
