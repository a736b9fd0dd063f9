/*
 * Holds one tab's id, name, position and mode and turns them into a JSON object for callers that
 * need it.
 */
package com.vivo.game.account

import org.json.JSONObject

class TabInfo2(
    var tabId: String,
    var tabName: String,
    var tabPos: String,
    var mode: String
) : JsonConvertible {

    override fun toJson(): JSONObject? {
        try {
            val jo = JSONObject()
            jo.put("tab_id", tabId)
            jo.put("tab_name", tabName)
            jo.put("tab_position", tabPos)
            jo.put("mode", mode)
            return jo
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when building the object threw; the stack trace is printed and null goes
        // back.
        return null
    }
}
