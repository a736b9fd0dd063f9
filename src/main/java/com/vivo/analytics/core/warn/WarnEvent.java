/*
 * A single event stamped with the current time in milliseconds as a decimal string, with "0", the
 * given properties and 104 passed to BaseSingleEvent.
 */
package com.vivo.analytics.core.warn;

import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

public final class WarnEvent extends BaseSingleEvent {
    public static final String TAG = "WarnEvent";

    public WarnEvent(String eventId, Map<String, String> props) {
        super(eventId, String.valueOf(System.currentTimeMillis()), "0", props, 104);
    }

    public static WarnEvent create(String eventId, Map<String, String> props) {
        return new WarnEvent(eventId, props);
    }

    @Override
    public String toString() {
        return "WarnEvent:{" + super.toString() + "}";
    }
}
