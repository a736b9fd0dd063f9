/*
 * Builds the upload json for one event type, either from live Event objects through buildBatchJson
 * or from stored EventEntity rows through buildUploadJson. Both wrap the per-event array together
 * with a common-params object. buildEventJson writes one event's fields, and the two merge hooks
 * hand their input back unchanged. An event that fails to serialize is skipped rather than failing
 * the batch, and an empty array gives null instead of a body. getEntityJson2, getCommonParams and
 * buildCommonParams come from BaseConverter.
 */
package com.vivo.analytics.core.pipeline.convert;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.event.BaseSingleEvent;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.params.ParamProvider;
import com.vivo.analytics.trace.TraceEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The upload form of one event type: {"common": {the common params}, "events": [{an event}...]}.
 * An event is its id, times, origin, network and params (single and monitor events add start
 * time and duration, trace events their trace type and id).
 */
public final class EventConverter extends BaseConverter {
    public static final String TAG = "EventConverter";

    public final int eventType;

    public EventConverter(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public JSONObject buildEventJson(Event event, ParamProvider provider, ConfigImpl config) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_id", event.getEventId());
            json.put("event_type", event.getEventType());
            json.put("create_time", event.getCreateTime());
            json.put("origin_type", event.getOriginType());
            json.put("net_type", event.getNetType());
            json.put("foreground", event.isForeground());
            // Only these two kinds get extra fields, and the first match wins; every other event
            // carries just the shared fields above.
            if (event instanceof BaseSingleEvent) {
                json.put("start_time", ((BaseSingleEvent) event).getStartTime());
                json.put("duration", ((BaseSingleEvent) event).getDuration());
            } else if (event instanceof TraceEvent) {
                // trace_type is TYPE_JUMP when isJump is true, otherwise TYPE_COMMON.
                json.put("trace_type", ((TraceEvent) event).isJump() ? TraceEvent.TYPE_JUMP : TraceEvent.TYPE_COMMON);
                json.put("trace_id", ((TraceEvent) event).getTraceId());
            }
            // params is always present, even as {}, while ext_params is added only when non-empty,
            // so an event without ext params has no such key.
            json.put("params", toJson(event.getParamsInternal()));
            if (!event.getExtParamsInternal().isEmpty()) {
                json.put("ext_params", toJson(event.getExtParamsInternal()));
            }
        } catch (JSONException e) {
            // A JSON failure drops only this event: null is returned and both batch builders skip
            // it. Logging happens only with VERBOSE_LOG on.
            if (DataLog.VERBOSE_LOG) {
                DataLog.error(TAG, "buildEventJson", e);
            }
            return null;
        }
        return json;
    }

    @Override
    public JSONObject mergeEventJson(JSONObject commonJson, EventEntity data, ParamProvider provider, ConfigImpl config) {
        // A no-op that returns commonJson as given.
        return commonJson;
    }

    @Override
    public JSONObject mergeEntityJson(JSONObject json, EventEntity data, EventEntity common, ParamProvider paramProvider, ConfigImpl config) {
        // A no-op that returns json as given.
        return json;
    }

    @Override
    public JSONObject buildUploadJson(List<EventEntity> events, EventEntity common, ParamProvider provider, ConfigImpl config) {
        JSONArray array = new JSONArray();
        for (EventEntity entity : events) {
            // Stored rows are built with the group's common entity; any row that yields null is
            // left out of the array.
            JSONObject json = getEntityJson2(entity, common, provider, config);
            if (json != null) {
                array.put(json);
            }
        }
        // The common params come from the stored common entity and the config's stored flag, not
        // from current state.
        return wrap(getCommonParams(common, provider, config, config.getStoredFlag()), array);
    }

    @Override
    public JSONObject buildBatchJson(List<Event> events, List<EventEntity> extra, ParamProvider provider, ConfigImpl config) {
        JSONArray array = new JSONArray();
        for (Event event : events) {
            JSONObject json = buildEventJson(event, provider, config);
            if (json != null) {
                array.put(json);
            }
        }
        // extra may be null; its rows are built with a null common entity.
        if (extra != null) {
            for (EventEntity entity : extra) {
                JSONObject json = getEntityJson2(entity, null, provider, config);
                if (json != null) {
                    array.put(json);
                }
            }
        }
        // The common params are built fresh from the provider, since live events have no stored
        // common entity.
        return wrap(buildCommonParams(provider, config, config.getStoredFlag()), array);
    }

    private static JSONObject wrap(JSONObject common, JSONArray events) {
        // With no events left there is nothing to upload, so null is returned instead of a body
        // with an empty array.
        if (events.length() == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("common", common);
            json.put("events", events);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * With org.json, putting a null value removes the key, so null-valued params are absent from
     * the output.
     */
    private static JSONObject toJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
