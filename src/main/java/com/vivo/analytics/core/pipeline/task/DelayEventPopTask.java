package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.List;

/** Takes the delayed events out of memory, to be stored before the stored ones are uploaded. */
public class DelayEventPopTask extends BaseTask<Integer, List<Event>> {
    public DelayEventPopTask(ObjectPool<BaseTask<Integer, List<Event>>> scheduler) {
        super(scheduler, "v-delay-pop");
    }

    @Override
    public List<Event> execute(Integer upSize) {
        // upSize is not read. The whole delayed cache is taken out.
        return eventManager.getCache(Event.ORIGIN_TYPE_DELAY, false).getEvents();
    }
}
