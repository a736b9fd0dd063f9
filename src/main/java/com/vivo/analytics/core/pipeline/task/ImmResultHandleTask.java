/*
 * Settles one immediate upload. It lowers the sending count, turns the response into success or
 * one failure code, reports that code with the events to the processor, and returns the events
 * still to be handled. On acceptance it deletes the merged entities from storage, tells the cache
 * stats they were uploaded, and returns an empty list. On failure it gives the merged entities
 * back to the cache stats as failed and returns the same events.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.cache.ImmFailedCache;
import com.vivo.analytics.core.cache.UploadBatch;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.http.HttpResponse;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's answer to an immediate upload. Accepted: the merged failed rows leave the
 * database. Otherwise the events go on to be stored for a later retry, with the failure code of
 * Callback (201 no network, 207 request failed, 208 http error, 209 refused by the server).
 */
public class ImmResultHandleTask extends BaseTask<UploadBatch, List<Event>> {
    public ImmResultHandleTask(ObjectPool<BaseTask<UploadBatch, List<Event>>> scheduler) {
        super(scheduler, "v-imm-result");
    }

    @Override
    public List<Event> execute(UploadBatch batch) {
        // This runs before any branch, so every settled upload lowers the count, whatever its
        // outcome.
        eventManager.getSendingCount().decrementAndGet();
        HttpResponse response = batch.getUploadParams();
        List<Event> events = batch.getEvents();
        final List<EventEntity> merged = batch.getEntities();
        if (response != null && response.isAccepted()) {
            if (merged != null) {
                eventManager.getStorage().deleteList(appId, merged);
                eventManager.getCacheStats().removeUploaded(merged, NO_CALLBACK);
            }
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events,
                    Callback.CODE_UPLOAD_SUCCEED, "upload succeed"));
            return new ArrayList<>();
        }
        int code;
        if (response == null) {
            // Without a response, a connected network means the request itself failed; otherwise
            // there was no network.
            code = NetworkUtils.isNetworkConnected() ? Callback.CODE_NET_HTTP_IO_EXCEPTION : Callback.CODE_NET_UNAVAILABLE_EXCEPTION;
        } else {
            // A response that came back but was not accepted: isSuccess true means the server
            // refused the events, false means an HTTP error.
            code = response.isSuccess() ? Callback.CODE_NET_SERVER_EXCEPTION : Callback.CODE_NET_HTTP_ERROR_EXCEPTION;
        }
        if (merged != null) {
            eventManager.getCacheStats().removeUploadFailed(merged, NO_CALLBACK);
        }
        reporter.dispatch(UploadResult.getInstance().createEventResult(appId, events, code,
                "upload failed: " + response));
        return events;
    }

    /**
     * It is passed where the cache stats ask for a callback, because this task needs no answer
     * from them.
     */
    private static final ImmFailedCache.ResultCallback NO_CALLBACK = new ImmFailedCache.ResultCallback() {
        @Override
        public void onResult(boolean hasConflict, List<EventEntity> entities) {
        }
    };
}
