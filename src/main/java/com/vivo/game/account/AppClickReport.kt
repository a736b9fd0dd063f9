/*
 * Packs one app click record into a JSONObject for callers of JsonConvertible.
 */
package com.vivo.game.account

import org.json.JSONObject

class AppClickReport(
    var packageName: String?, var postion: String, var appType: String, var clickStatus: String
) : JsonConvertible {
    override fun toJson(): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            jsonObject.put("package", packageName)
            jsonObject.put("position", postion)
            jsonObject.put("app_type", appType)
            jsonObject.put("click_status", clickStatus)
            jsonObject
        } catch (e: Exception) {
            // Any failure yields null instead of a partial object, so callers must handle a null
            // result.
            e.printStackTrace()
            null
        }
    }
}
