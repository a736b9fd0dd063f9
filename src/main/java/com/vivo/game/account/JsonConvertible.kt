/*
 * Contract for objects that serialize themselves into a JSONObject, which may be null.
 */
package com.vivo.game.account

import org.json.JSONObject

interface JsonConvertible {
    fun toJson(): JSONObject?
}
