/*
 * Static helpers that attach processing data to an Event and read it back. An EventConfig, a
 * parameter JSON object and a parameter length are stored as tags under keys sharing one prefix,
 * while the other helpers forward to Event setters and getters. Several decisions read the
 * attached EventConfig and fall back to event fields or caller-given values when no config is
 * attached.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.core.config.EventConfig;
import com.vivo.analytics.monitor.MonitorEvent;
import com.vivo.analytics.single.SingleEvent;
import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

public class EventTagHelper {
    public static final String PARAM_PREFIX = "com.vivo.analytics.";

    public static final String EVENT_CONFIG_KEY = PARAM_PREFIX + "event_config";
    public static final String PARAM_JSON_KEY = PARAM_PREFIX + "param_json";
    public static final String PARAM_LENGTH_KEY = PARAM_PREFIX + "param_length";

    public interface EventConstants {
        int VALUE_ZERO = 0;
        int VALUE_ONE = 1;
        int VALUE_TWO = 2;
    }

    public static void setEventConfig(Event event, EventConfig config) {
        event.setTag(EVENT_CONFIG_KEY, config);
    }

    public static int getId(Event event) {
        // A null event yields -1, a value never produced by Event's id counter, which starts at 1.
        return event != null ? event.getId() : EventConstants.VALUE_ZERO - 1;
    }

    public static EventConfig getEventConfig(Event event) {
        // Returns null when setEventConfig was never called for this event.
        return (EventConfig) event.getTag(EVENT_CONFIG_KEY);
    }

    public static void setParamJson(String eventId, @NonNull Event event, @NonNull JSONObject jsonObject) {
        event.setTag(PARAM_JSON_KEY, jsonObject);
    }

    public static JSONObject getParamJson(@NonNull Event event) {
        return (JSONObject) event.getTag(PARAM_JSON_KEY);
    }

    public static int getParamLength(@NonNull Event event) {
        Object tag = event.getTag(PARAM_LENGTH_KEY);
        int length = 0;
        // setParamLength boxes the int into an Integer tag, so it is unboxed here; with no tag the
        // length is 0.
        if (tag == null) {
            length = EventConstants.VALUE_ZERO;
        } else {
            length = (int) tag;
        }
        return length;
    }

    public static Map<String, String> getParams(Event event) {
        return event.getParamsInternal();
    }

    public static Map<String, String> getExtParams(Event event) {
        return event.getExtParamsInternal();
    }

    public static void setOriginType(Event event, int type) {
        event.setOriginType(type);
    }

    public static void setUserId(Event event, String userId) {
        event.setUserId(userId);
    }

    public static boolean isDelayed(Event event) {
        EventConfig config = getEventConfig(event);

        // Without a config, the origin type decides: ORIGIN_TYPE_DELAY (11) gives true and any
        // other value gives false.
        if (config == null) {
            return event.getOriginType() == Event.ORIGIN_TYPE_DELAY;
        }
        return config.shouldReport(event);
    }

    public static void setNetType(Event event, String netType) {
        event.setNetType(netType);
    }

    public static void setNetName(Event event, String netName) {
        event.setNetName(netName);
    }

    public static void markProcessed(Event event) {
        event.setProcessed();
    }

    public static boolean isEventFlagged(Event event) {
        EventConfig config = getEventConfig(event);
        return config != null && config.isForbid();
    }

    public static boolean isConfigActive(Event event) {
        EventConfig config = getEventConfig(event);
        return config != null && config.isFlowLimitWhite();
    }

    public static boolean isEventEnabled(@NonNull Event event) {
        EventConfig config = getEventConfig(event);
        return config != null && config.isFlowLimitWhite();
    }

    public static void setForeground(Event event, boolean isFg) {
        event.setForeground(isFg);
    }

    public static void setParamLength(@NonNull Event event, @NonNull int length) {
        event.setTag(PARAM_LENGTH_KEY, length);
    }

    /**
     * Checks run in this order: a delay equal to UPLOAD_TYPE_IMMEDIATE (1) returns false, and any
     * delay of -1 or below returns true. For other values such as 0, an attached config answers
     * with isWifiOnly; without a config, a fallbackValue of 1 gives true.
     */
    public static boolean shouldUploadNow(Event event, int delay, int fallbackValue) {
        if (delay == Event.UPLOAD_TYPE_IMMEDIATE) {
            return false;
        } else if (delay <= EventConstants.VALUE_ZERO - 1) {
            return true;
        }

        EventConfig config = getEventConfig(event);
        if (config != null) {
            return config.isWifiOnly();
        }

        return fallbackValue == EventConstants.VALUE_ONE;
    }

    public static MonitorEvent toMonitorEvent(SingleEvent singleEvent) {
        // The MonitorEvent receives the single event's internal params map itself, not a copy made
        // here.
        return new MonitorEvent(singleEvent.getEventId(), singleEvent.getStartTime(), singleEvent.getDuration(), singleEvent.getParamsInternal());
    }
}
