/*
 * Reads fields from org.json objects without throwing: each getter checks for a null object or a
 * null key, reads the value, and turns JSON errors into null, false, zero or a caller default. The
 * int, long and float getters read the field as text through getString and pass it to parseInt,
 * parseLong or parseFloat. Those parsers treat an empty string or the literal text "null" as
 * absent. toJsonObject works the other way, building a JSONObject recursively from nested maps and
 * lists of maps.
 */
package com.vivo.game.account

import android.text.TextUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonFieldReader {
    // Parse errors are swallowed; the helpers then return null or a default value.
    private const val NULL_STRING = "null"
    
    fun getText(value: String?, jsonObject: JSONObject?): String? {
        return getString(value, jsonObject)
    }

    fun getString(key: String?, jsonObject: JSONObject?): String? {
        var result: String? = null
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull(key)) {
                    // JSONObject.getString turns non-string values into their text form, so a
                    // numeric field 5 comes back as "5"; this is what lets getInt and the other
                    // numeric getters read numeric fields.
                    result = jsonObject.getString(key!!)
                }
            } catch (e: JSONException) {
            }
        }
        return result
    }

    fun getBoolean(value: String?, jsonObject: JSONObject?): Boolean? {
        return try {
            // A missing key, a null object or a non-boolean value all give false, so this never
            // returns null despite its nullable type.
            if (jsonObject != null && !jsonObject.isNull(value)) jsonObject.getBoolean(value!!) else false
        } catch (e: JSONException) {
            false
        }
    }

    fun getInt(key: String?, jsonObject: JSONObject?): Int {
        val value = getString(key, jsonObject)
        return parseInt(value, 0)
    }

    fun getInt(key: String?, jsonObject: JSONObject?, default: Int): Int {
        val value = getString(key, jsonObject)
        return parseInt(value, default)
    }

    fun getLong(key: String?, jsonObject: JSONObject?): Long {
        val value = getString(key, jsonObject)
        return parseLong(value)
    }

    fun getFloat(key: String?, jsonObject: JSONObject?): Float {
        val value = getString(key, jsonObject)
        return parseFloat(value)
    }

    fun getJsonObject(key: String?, jsonObject: JSONObject?): JSONObject? {
        var value: Any?
        var resultJsonObject: JSONObject? = null
        try {
            if (jsonObject != null && !jsonObject.isNull(key)) {
                // The raw value is kept only if it is already a JSONObject; a string or array
                // under the key gives null instead of an error.
                value = jsonObject[key!!]
                if (value is JSONObject) {
                    resultJsonObject = value
                }
            }
        } catch (t: Throwable) {
        }
        return resultJsonObject
    }

    fun getJsonArray(key: String?, jsonObject: JSONObject?): JSONArray? {
        var resultJsonArray: JSONArray? = null
        try {
            if (key != null && jsonObject != null && !jsonObject.isNull(key)) {
                resultJsonArray = jsonObject.getJSONArray(key)
            }
        } catch (e: JSONException) {
        }
        return resultJsonArray
    }

    fun getSplitStrings(name: String, json: JSONObject): ArrayList<String>? {
        var result: ArrayList<String>? = null
        // The guard tests the key name, not the stored value, against empty and "null".
        if (TextUtils.isEmpty(name) || name == NULL_STRING) {
            return result
        }
        try {
            // A missing key throws here and leaves the result null.
            val resultString = json.getString(name)
            if (!TextUtils.isEmpty(resultString)) {
                // Splits on "###" with Kotlin's split, which keeps trailing empties: "a###b###"
                // gives ["a", "b", ""].
                val splitArray = resultString.split("###".toRegex()).toTypedArray()
                if (splitArray != null && splitArray.isNotEmpty()) {
                    result = ArrayList<String>()
                    for (info in splitArray) {
                        result.add(info)
                    }
                }
            }
        } catch (e: JSONException) {
        }
        return result
    }

    fun getStringList(key: String?, json: JSONObject): ArrayList<String> {
        // Unlike getSplitStrings this never returns null; a missing key gives an empty list.
        val result = ArrayList<String>()
        if (key == null) {
            return result
        }
        try {
            val activities = json.getJSONArray(key)
            val count = activities.length()
            // If an element fails partway through, the elements already read stay in the list.
            for (i in 0 until count) {
                val activityName = activities.getString(i)
                result.add(activityName)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return result
    }

    fun toJsonObject(map: Map<String?, Any?>?): JSONObject? {
        if (map == null) {
            return null
        }
        val jo = JSONObject()
        for ((key, value) in map) {
            // Null and empty keys are dropped, because TextUtils.isEmpty is true for both.
            if (TextUtils.isEmpty(key)) {
                continue
            }
            if (value is Map<*, *>) {
                val subJsonObject = toJsonObject(value as Map<String?, Any?>)
                try {
                    jo.put(key, subJsonObject)
                } catch (e: JSONException) {
                }
            } else if (value is List<*>) {
                // Each list element is converted as a map; the key is written inside the loop, so
                // an empty list adds no entry at all.
                val jsonArray = JSONArray()
                val dataMaps = value as List<Map<String?, Any?>>
                for (dataMap in dataMaps) {
                    val subJsonObject = toJsonObject(dataMap)
                    jsonArray.put(subJsonObject)
                    try {
                        jo.put(key, jsonArray)
                    } catch (e: JSONException) {
                    }
                }
            } else {
                try {
                    // Every other value is stored as its toString text, so 3 becomes "3", and null
                    // becomes "".
                    val valueStr = value?.toString() ?: ""
                    jo.put(key, valueStr)
                } catch (e: JSONException) {
                }
            }
        }
        return jo
    }

    /**
     * "12" gives 12; "", "null", "1.5" or "abc" give the default.
     */
    fun parseInt(value: String?, default: Int): Int {
        return if (TextUtils.isEmpty(value) || value == NULL_STRING) {
            default
        } else try {
            value!!.toInt()
        } catch (e: NumberFormatException) {
            default
        }
    }

    /**
     * Same rules as parseInt, but falls back to 0 instead of a caller default.
     */
    fun parseLong(value: String?): Long {
        return if (TextUtils.isEmpty(value) || value == NULL_STRING) {
            0
        } else try {
            value!!.toLong()
        } catch (e: NumberFormatException) {
            0
        }
    }

    /**
     * "1.5" gives 1.5f; unparsable, empty or "null" text gives 0f.
     */
    fun parseFloat(value: String?): Float {
        return if (TextUtils.isEmpty(value) || value == NULL_STRING) {
            0f
        } else try {
            value!!.toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
    }
}
