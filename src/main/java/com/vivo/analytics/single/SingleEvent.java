/*
 * Defines a final event type that carries an app id, event id, single id and parameter map, and
 * passes them to its base together with the fixed code 102.
 */
package com.vivo.analytics.single;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

@NoPorGuard
public final class SingleEvent extends BaseSingleEvent {
    public SingleEvent(String appId, String eventId, String singleId, Map<String, String> params) {
        super(appId, eventId, singleId, params, 102);
    }

    @Override
    public String toString() {
        return "SingleEvent:" + super.toString();
    }
}
