/*
 * Stand-in for the vcode tracker SDK's single event.
 */
package com.vivo.vcode.bean;

import java.util.Map;

public final class SingleEvent {
    public final String appId;
    public final String eventId;
    public final long time;
    public final int count;
    public final Map<String, String> params;

    public SingleEvent(String appId, String eventId, long time, int count, Map<String, String> params) {
        this.appId = appId;
        this.eventId = eventId;
        this.time = time;
        this.count = count;
        this.params = params;
    }
}
