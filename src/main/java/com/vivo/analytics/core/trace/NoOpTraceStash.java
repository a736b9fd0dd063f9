/*
 * Implements TraceStasher with no state: the query methods return null or false and the event
 * hooks do nothing.
 */
package com.vivo.analytics.core.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

public class NoOpTraceStash implements TraceStasher {
    @Override
    public String getTraceId2(boolean onlyTopTwo) {
        return null;
    }

    @Override
    public Map<String, String> getCommitPierceParams2() {
        return null;
    }

    @Override
    public void makeTrace(Event event) {

    }

    @Override
    public boolean removeFirstTrace(String key) {
        return false;
    }

    @Override
    public boolean cacheTraceEvent(String key, String value) {
        return false;
    }

    @Override
    public void removeTrace(Event event) {

    }
}
