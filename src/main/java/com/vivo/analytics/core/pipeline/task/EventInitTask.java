/*
 * Readies a batch for storage or upload. Each event goes through the appId's interceptors; events
 * an interceptor drops are reported together with CODE_INVAID_INTERCEPT. Each remaining event is
 * stamped with the current network type and name, the foreground flag, and the identifiers when it
 * has none, then marked processed. When no event remains, the pipeline is interrupted and null is
 * returned.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the appId's interceptors over each event (an interceptor that gives back null drops the
 * event) and stamps it with the state it was reported in: network, foreground, identifiers.
 */
public class EventInitTask extends BaseTask<List<Event>, List<Event>> {
    public EventInitTask(ObjectPool<BaseTask<List<Event>, List<Event>>> scheduler) {
        super(scheduler, "v-event-init");
    }

    @Override
    public List<Event> execute(List<Event> events) {
        List<Event> result = new ArrayList<>(events.size());
        List<Event> dropped = new ArrayList<>();
        // Foreground and identifiers are read once per batch, so all events share them, while the
        // network is read again for each event.
        boolean foreground = config.isAppActive();
        int identifiers = config.resolveIdentifiers(appId);
        for (Event event : events) {
            Event processed = InterceptChain.process(appId, config.getInterceptors(appId), event);
            if (processed == null) {
                // The original event is what gets reported, since the processed one is null.
                dropped.add(event);
                continue;
            }
            // The network type is stored as its decimal string.
            EventTagHelper.setNetType(processed, String.valueOf(NetworkUtils.getNetworkType()));
            EventTagHelper.setNetName(processed, NetworkUtils.getNetworkName());
            EventTagHelper.setForeground(processed, foreground);
            // Zero means no identifiers are set yet; identifiers the event already carries are
            // kept.
            if (processed.getIdentifiers() == 0) {
                processed.setIdentifiers(identifiers);
            }
            EventTagHelper.markProcessed(processed);
            result.add(processed);
        }
        if (!dropped.isEmpty()) {
            reporter.dispatch(UploadResult.getInstance().createEventResult(appId, dropped,
                    Callback.CODE_INVAID_INTERCEPT, "event dropped by interceptor"));
        }
        if (result.isEmpty()) {
            interrupt();
            return null;
        }
        return result;
    }
}
