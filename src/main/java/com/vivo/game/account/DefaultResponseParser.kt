package com.vivo.game.account

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.vivo.casualgamecenter.core.net.exception.BusinessException

/**
 * Reads the server's answer `{"code":0,"msg":..,"data":..}`: a code other than 0 is a
 * BusinessException; the data is read as [type] (as its json text when no type is given).
 */
class DefaultResponseParser<T>(private val type: Class<T>?) : IResponseParser<T> {

    override fun preProcess(raw: String?): String? {
        // A null, empty or non-object body throws IllegalStateException from asJsonObject.
        val json = JsonParser.parseString(raw ?: "").asJsonObject
        // A missing code counts as success.
        val code = json.get("code")?.asInt ?: 0
        if (code != 0) {
            throw BusinessException(code, json.get("msg")?.asString ?: "")
        }
        val data = json.get("data")
        // Missing or JSON-null data gives null, which parse passes on as null.
        return if (data == null || data.isJsonNull) null else data.toString()
    }

    @Suppress("UNCHECKED_CAST")
    override fun parse(data: String?): T? {
        if (data == null) return null
        // Without a type, the json text itself is returned, unchecked as T.
        return if (type == null) data as T else Gson().fromJson(data, type)
    }
}
