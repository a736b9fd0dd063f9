/*
 * Turns a batch of new events plus any previously failed stored entities into one JSON upload,
 * sends it through the device info's request builder and executor, and returns the same batch
 * carrying the result and the sent content for the next task. An empty batch returns a
 * sending-count slot, stops the chain and returns null. A failed JSON build dispatches code 211,
 * stops the chain and returns the batch without upload params.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.UploadBatch;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.http.HttpRequest;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 即时数据上报
 *
 */
public class ImmUploadTask extends BaseTask<UploadBatch, UploadBatch> {
    public static final String TAG3 = "ImmUploadTask";

    public ImmUploadTask(ObjectPool<BaseTask<UploadBatch, UploadBatch>> scheduler) {
        super(scheduler, "v-imm-upload");
    }

    @Override
    public UploadBatch execute(UploadBatch batch) {
        List<EventEntity> failedEvents = batch.getEntities();

        List<Event> events = batch.getEvents();

        // With no events and no failed ones merged in there is nothing to send, so the pop task's
        // sending count is given back, the rest of the chain is released and a null result is
        // passed on.
        if ((events == null || events.size() == 0) && failedEvents == null) {
            eventManager.getSendingCount().decrementAndGet();
            interrupt();
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events,
                    210, "event data is null"));
            return null;
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG3, "apply:" + events);
        }
        // Ids from both new events and failed entities go into one Set, so an id present in both
        // is listed once in the request.
        Set<String> filterEventSet = new HashSet<>();
        for (Event e : events) {
            filterEventSet.add(e.getEventId());
        }

        if (failedEvents != null) {
            for (EventEntity e : failedEvents) {
                filterEventSet.add(e.getEventId());
            }
        }

        // Only the first event is inspected, so its flag stands for the whole batch; an empty list
        // gives false.
        boolean isTextLogEvent = events.size() > 0 && EventTagHelper.isEventEnabled(events.get(0));

        int eventType = eventManager.getEventType();
        JSONObject data = eventManager.getUploadSender().buildBatchJson(events, failedEvents,
                config.getPierceParams(), eventManager.getAppInfo());
        if (data == null) {
            String msg = "upload failed ! eventType: " + eventType + ", data is null!!!";
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events,
                    211, msg));
            interrupt();
            return batch;
        }

        String content = data.toString();
        if (DataLog.SENSITIVE_LOG_ENABLED) {
            DataLog.debug(TAG3, "getEventJson: " + data);
        }
        // The event count passed is events.size() alone, without the failed entities.
        HttpRequest request = config.getDeviceInfo().buildRequest(
                content, events.size(), eventType, isTextLogEvent, filterEventSet, config, eventManager.getAppInfo(), eventManager.getTrafficStats());
        // The request runs inside this call and its result is stored on the batch; setSessionId
        // then stores the JSON text that was sent.
        batch.setUploadParams(config.getDeviceInfo().execute(request, eventManager.getAppInfo().isSessionTicketsEnabled()).getResult());
        batch.setSessionId(content);
        return batch;
    }
}
