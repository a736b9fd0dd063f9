/*
 * Writes params into a JSONObject or a Map, one value, entry or whole map at a time. Every method
 * except toJson2 returns a ParamsSink, so writes can be chained.
 */
package com.vivo.analytics.core.params;

import org.json.JSONObject;

import java.util.Map;

/** Writes params into a json object or a map, skipping empty values. */
public interface ParamsSink {
    /**
     * The append methods write into a JSONObject, and the add methods write into a String map.
     */
    ParamsSink appendMap(JSONObject jsonObject, Map<String, String> map);

    ParamsSink appendEntry(JSONObject jsonObject, Map.Entry<String, String> entry);

    ParamsSink appendString(JSONObject jsonObject, String key, String value);

    ParamsSink appendInt(JSONObject jsonObject, String key, int value);

    ParamsSink appendLong(JSONObject jsonObject, String key, long value);

    ParamsSink appendJsonObject(JSONObject jsonObject, String key, JSONObject value);

    ParamsSink addParam(Map<String, String> params, String key, String value);

    ParamsSink addEntry(Map<String, String> params, Map.Entry<String, String> entry);

    ParamsSink addAll(Map<String, String> params, Map<String, String> newMap);

    /**
     * The prefixed variants take a prefix string alongside the key or entry.
     */
    ParamsSink addEntryWithPrefix(Map<String, String> params, Map.Entry<String, String> entry, String prefix);

    ParamsSink addPrefixedParam(Map<String, String> params, String key, String value, String prefix);

    /**
     * Converts a whole map to json; it returns the JSONObject, so it ends a chain.
     */
    JSONObject toJson2(Map<String, String> params);
}
