package com.vivo.game.account

import android.app.Activity

/**
 * A table of routes: paths such as "/maingame" and the Activity each one opens. VRouter searches
 * the tables it was built with.
 */
interface RouteTable {

    /**
     * Path to Activity. A path missing here makes get return null, so VRouter can try its next
     * table.
     */
    val routes: Map<String, Class<out Activity>>

    /**
     * The Activity of the path, or null when this table has no such route.
     */
    fun get(key: String): Class<out Activity>?
}
