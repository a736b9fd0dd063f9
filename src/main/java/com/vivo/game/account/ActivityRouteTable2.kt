/*
 * Maps route path strings to Activity classes, registering only the search screen under "/search"
 * and answering lookups from that map.
 */
package com.vivo.game.account

import android.app.Activity
import com.vivo.casualgamecenter.search.GameSearchActivity

public class ActivityRouteTable2 : RouteTable {

    override val routes = LinkedHashMap<String, Class<out Activity>>();

    init {
        routes["/search"] = GameSearchActivity::class.java;
    }

    /**
     * Returns null for any key not put into routes in init.
     */
    override fun get(key: String): Class<out Activity>? {
       return routes[key]
    }
}
