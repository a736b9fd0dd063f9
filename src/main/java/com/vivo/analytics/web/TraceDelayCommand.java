/*
 * Builds a trace event from a JSON command and, on execute, hands it to the tracker's delayed
 * path. The command carries an event id, an integer event type, a params map, optional
 * pass-through preparams and an isIntercept switch. The immediate subclass reuses this parsing and
 * only replaces execute, so doParse must run before execute in both.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.VivoTracker;
import com.vivo.analytics.core.util.JsonUtil;
import com.vivo.analytics.trace.TraceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TraceDelayCommand extends BaseReportCommand {
    public static final String INTERCEPT_KEY = "isIntercept";
    public TraceEvent mTraceEvent;

    public TraceDelayCommand(Context context, OnCommandExcuteCallback onCommandExcuteCallback) {
        super(context, onCommandExcuteCallback);
    }

    /**
     * Returns null when the key is missing or not an object, so the event can receive a null
     * params map; each value is read back as a string with empty string as fallback.
     */
    private Map<String, String> parseMap(JSONObject json, String key) {
        JSONObject mapJson = JsonUtil.getJSONObject(json, key);
        if (mapJson == null) {
            return null;
        }
        Map<String, String> map = null;
        Iterator<String> keys = mapJson.keys();
        if (keys != null) {
            map = new HashMap<>();
            while (keys.hasNext()) {
                String mapKey = keys.next();
                map.put(mapKey, JsonUtil.getString(mapJson, mapKey, ""));
            }
        }
        return map;
    }

    @Override
    public void doParse(JSONObject json) {
        String eventId = JsonUtil.getString(json, "event_id", "");
        int eventType = JsonUtil.getInt(json, "event_type", 0);
        Map<String, String> params = parseMap(json, "params");
        Map<String, String> pierceParams = parseMap(json, "preparams");
        this.mTraceEvent = new TraceEvent(eventId, eventType, params);
        // Preparams that are absent or empty are never set, leaving the event's own default.
        if (pierceParams != null && pierceParams.size() > 0) {
            this.mTraceEvent.setPierceParams(pierceParams);
        }
        // isIntercept is always applied with false as default, unlike encrypt, which is only set
        // when the key exists.
        this.mTraceEvent.setInterceptPierce(JsonUtil.getBoolean(json, "isIntercept", false));
        if (json.has("encrypt")) {
            this.mTraceEvent.setEncryptEnable(JsonUtil.getBoolean(json, "encrypt", false));
        }
        this.mTraceEvent.setIdentifiers(getFlags(json));
    }

    @Override
    public void execute() {
        VivoTracker.onDelayEvent(this.mTraceEvent);
    }
}
