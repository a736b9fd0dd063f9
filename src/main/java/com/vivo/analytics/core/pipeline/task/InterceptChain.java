/*
 * Passes an event through each interceptor in list order, feeding each one the event the previous
 * returned, and returns the last result. A null list returns the event unchanged; a null from one
 * interceptor is handed to the next as is.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;

import java.util.List;

public class InterceptChain {
    public static Event process(String appId, List<Interceptor> interceptors, Event event) {
        if (interceptors != null) {
            if (DataLog.VERBOSE_LOG) {
                DataLog.info("InterceptChain", "process, interceptors size: " + interceptors.size());
            }
            for (Interceptor i : interceptors) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.info("InterceptChain", "call interceptor process: " + i.getClass().getName());
                }
                event = i.process(appId, event);
            }
        }
        return event;
    }
}
