/*
 * Holds one jump record for TraceStash: the event's numeric id, which removeTrace matches on, its
 * event id used as the trace id, and its pierce parameters.
 */
package com.vivo.analytics.core.trace;

import java.util.Map;

public class TraceEntry {

    public int id;
    public String traceId;
    public Map<String,String> pierceParams;
    public TraceEntry(int id,String traceId, Map<String, String> pierceParams) {
        this.id = id;
        this.traceId = traceId;
        this.pierceParams = pierceParams;
    }

    public String getTraceId() {
        return traceId;
    }

    public Map<String, String> getPierceParams() {
        return pierceParams;

    }

    public int getId() {
        return id;
    }
}
