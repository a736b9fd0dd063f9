/*
 * Filters a batch by the cloud config before it goes on. If the whole appId is forbidden, the
 * entire batch is reported with CODE_APPID_FORBID and the pipeline is interrupted. Otherwise each
 * event gets its event config applied and is sorted three ways: flagged events are reported with
 * CODE_EVENT_FORBID, events with illegal params with CODE_EVENT_EXCEED_MAX_LENGTH, and the rest
 * continue. Each rejected group is reported in one dispatch.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops what may not be reported: all events of an appId the cloud config forbids, events the
 * cloud forbids by id, and events whose params are too long.
 */
public class CheckForbidTask extends BaseTask<List<Event>, List<Event>> {
    public CheckForbidTask(ObjectPool<BaseTask<List<Event>, List<Event>>> scheduler) {
        super(scheduler, "v-check-forbid");
    }

    @Override
    public List<Event> execute(List<Event> events) {
        // Checked before the loop, so a forbidden appId gets no per-event config applied.
        if (eventManager.getAppInfo().isForbid()) {
            interrupt();
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events,
                    Callback.CODE_APPID_FORBID, "appId is forbidden by cloud config"));
            return null;
        }
        List<Event> allowed = new ArrayList<>(events.size());
        List<Event> forbidden = new ArrayList<>();
        List<Event> tooLong = new ArrayList<>();
        for (Event event : events) {
            eventManager.getAppInfo().applyEventConfig(event);
            // The else-if order means an event that is both flagged and too long is reported only
            // as forbidden.
            if (EventTagHelper.isEventFlagged(event)) {
                forbidden.add(event);
            } else if (event.isParamsIllegal()) {
                tooLong.add(event);
            } else {
                allowed.add(event);
            }
        }
        if (!forbidden.isEmpty()) {
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, forbidden,
                    Callback.CODE_EVENT_FORBID, "event is forbidden by cloud config"));
        }
        if (!tooLong.isEmpty()) {
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, tooLong,
                    Callback.CODE_EVENT_EXCEED_MAX_LENGTH, "params exceed " + Event.LIMIT_PARAMS_LENGTH + " bytes"));
        }
        // For example, 5 events with 2 flagged and 3 too long give two dispatches, then the
        // interrupt with nothing passed on.
        if (allowed.isEmpty()) {
            interrupt();
            return null;
        }
        return allowed;
    }
}
