/*
 * Packs one exposed game's package, position and app type into a JSON object under the keys
 * package, position and app_type; toJson returns null if building it throws.
 */
package com.vivo.game.account

import org.json.JSONObject

class ExposureItem(var gamePkg: String, var gamePos: String, var appType: String) : JsonConvertible {
        override fun toJson(): JSONObject? {
            try {
                val `object` = JSONObject()
                `object`.put("package", gamePkg)
                `object`.put("position", gamePos)
                `object`.put("app_type", appType)
                return `object`
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
