/*
 * A single event with app, module and event ids plus parameters, built with the fixed type code
 * 103 and printed as its parent's text inside a labelled wrapper.
 */
package com.vivo.analytics.monitor;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

@NoPorGuard
public final class MonitorEvent extends BaseSingleEvent {
    public MonitorEvent(String appId, String moduleId, String eventId, Map<String, String> params) {
        super(appId, moduleId, eventId, params, 103);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MonitorEvent:{");
        sb.append(super.toString());
        sb.append("}");
        return sb.toString();
    }
}
