package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the immediate events out of memory for an upload. A retry (enabled) with merging on also
 * goes on when none are left, so the failed ones kept for merging can still be sent.
 */
public class ImmEventPopTask extends BaseTask<String, List<Event>> {
    public ImmEventPopTask(ObjectPool<BaseTask<String, List<Event>>> scheduler) {
        super(scheduler, "v-imm-pop");
    }

    @Override
    public List<Event> execute(String ignored) {
        List<Event> events = new ArrayList<>();
        events.addAll(eventManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE, true).getEvents());
        events.addAll(eventManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE, false).getEvents());
        if (events.isEmpty() && !(enabled && eventManager.getAppInfo().isImdMergeEnabled())) {
            interrupt();
            return null;
        }
        eventManager.getSendingCount().incrementAndGet();
        return events;
    }
}
