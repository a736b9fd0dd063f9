package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.List;

/**
 * Puts each event into its memory cache: delayed events wait for the report cycle, immediate
 * ones (and the cloud's white-listed ones) go out at once. Tells the processor which kinds came
 * (2000 immediate, 1000 delayed).
 */
public class FilterTask extends BaseTask<List<Event>, Object> {
    public static final Object NO_RESULT = new Object();

    public FilterTask(ObjectPool<BaseTask<List<Event>, Object>> scheduler) {
        super(scheduler, "v-filter");
    }

    @Override
    public Object execute(List<Event> events) {
        boolean immediate = false;
        boolean delayed = false;
        for (Event event : events) {
            // Checked before isDelayed, so an enabled event goes out at once even when it is also
            // tagged delayed. It lands in the flag-true immediate cache.
            if (EventTagHelper.isEventEnabled(event)) {
                eventManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE, true).add(event);
                immediate = true;
            } else if (EventTagHelper.isDelayed(event)) {
                eventManager.getCache(Event.ORIGIN_TYPE_DELAY, false).add(event);
                delayed = true;
            } else {
                eventManager.getCache(Event.ORIGIN_TYPE_IMMEDIATE, false).add(event);
                immediate = true;
            }
        }
        // Each kind is reported once per call, with the whole list rather than only the events of
        // that kind. A mixed list gives both results.
        if (immediate) {
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events, 2000, "immediate events cached"));
        }
        if (delayed) {
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events, 1000, "delay events cached"));
        }
        return NO_RESULT;
    }
}
