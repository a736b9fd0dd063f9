/*
 * Report entry for one game that writes its package, position, optional gameps and app type into a
 * JSONObject.
 */
package com.vivo.game.account

import org.json.JSONObject

class GameReportInfo(
    var packageName: String?,
    var gamePos: String,
    var gamePs: String,
    var appType: String
) : JsonConvertible {
    override fun toJson(): JSONObject? {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("package", packageName)
            jsonObject.put("position", gamePos)
            // A blank gameps leaves the key out; a null packageName also leaves out "package",
            // since JSONObject.put with null removes the key.
            if (gamePs.isNotBlank()) {
                jsonObject.put("gameps", gamePs)
            }
            jsonObject.put("app_type", appType)
            return jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
