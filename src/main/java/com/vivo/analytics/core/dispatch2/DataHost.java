/*
 * Defines the view of one processor: its in-memory event caches and their counters, cache byte
 * sizes, upload sender, storage, configuration, traffic statistics, executor, upload policy,
 * sending counter and ImmFailedCache.
 */
package com.vivo.analytics.core.dispatch2;

import com.vivo.analytics.core.cache.CacheStore;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.cache.ImmFailedCache;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.pipeline.convert.Converter;
import com.vivo.analytics.core.thread.TaskExecutor;
import com.vivo.analytics.core.trace.TraceStasher;
import com.vivo.analytics.core.event.Event;

import java.util.concurrent.atomic.AtomicInteger;

public interface DataHost {
    /**
     * In DataProcessor, whiteOnly returns the white cache whatever the event type.
     */
    EventCache<Event> getCache(int eventType, boolean whiteOnly);

    AtomicInteger getCounter(int eventType);

    int getCount(int eventType);

    Converter getUploadSender();

    CacheStore getStorage();

    void scheduleUploadDelay(String reason);

    ConfigImpl getAppInfo();

    DataTrafficStats getTrafficStats();

    int getEventType();

    TaskExecutor getDataCenter();

    TraceStasher getUploadPolicy();

    AtomicInteger getSendingCount();

    ImmFailedCache getCacheStats();
}
