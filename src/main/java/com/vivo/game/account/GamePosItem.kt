/*
 * Holds a game's package, position and recommendation fields and turns them into a JSON object
 * under fixed keys, returning null if building it throws.
 */
package com.vivo.game.account

import org.json.JSONObject

class GamePosItem(
    var packageName: String?,
    var gamePos: String,
    var gamePs: String?,
    var appType: String,
    var isRecommend: String
) : JsonConvertible {
    override fun toJson(): JSONObject? {
        return try {
            val jsonObject = JSONObject()
            // A null package name or gameps leaves that key out, because JSONObject.put with null
            // removes the key.
            jsonObject.put("package", packageName)
            jsonObject.put("position", gamePos)
            jsonObject.put("gameps", gamePs)
            jsonObject.put("app_type", appType)
            jsonObject.put("is_rec", isRecommend)
            jsonObject
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
