package com.vivo.game.account

import org.json.JSONObject

/** One reported game of a list: package, position, app type and gameps (left out when blank). */
class GameReportItem(
    var packageName: String,
    var gamePos: String,
    var appType: String,
    var gamePs: String?
) : JsonConvertible {
    override fun toJson(): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("package", packageName)
            jsonObject.put("position", gamePos)
            jsonObject.put("app_type", appType)
            // Null, empty and whitespace-only gameps are left out entirely rather than sent empty.
            if (!gamePs.isNullOrBlank()) {
                jsonObject.put("gameps", gamePs)
            }
            jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
