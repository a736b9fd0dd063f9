/*
 * Event base that adds a start time and a duration, both kept as strings, to the common Event
 * fields. The constructor passes the id, params and type to Event and then stores the two timing
 * values.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.NoPorGuard;

import java.util.Map;

@NoPorGuard
public abstract class BaseSingleEvent extends Event {
    public String duration;
    public String startTime;

    public BaseSingleEvent(String eventId, String startTime, String duration, Map<String, String> params, int eventType) {
        super(eventId, params, eventType);
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * 事件持续时间
     * @return 事件持续时间
     */
    public String getDuration() {
        return duration;
    }

    /**
     * 事件发生时间
     * @return 事件发生时间
     */
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String toString() {
        // Appends the timing fields after the Event fields, so the output ends with
        // [startTime:..][duration:..].
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("[startTime:").append(startTime).append("]").append("[duration:").append(duration).append("]");
        return sb.toString();
    }
}
