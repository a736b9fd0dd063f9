/*
 * Routes calls for one event type to per-key DataProcessor instances, creating each on first use
 * from a ProcessorProvider and keeping it in a concurrent map. All processors of a dispatcher
 * share one LocalEventStorage, one upload converter and one storage executor built for the type,
 * plus a shared default executor. Each processor reports through a wrapper callback. On code 2000
 * that callback sums the in-memory cache bytes of every processor, and if the total reaches
 * CACHE_LIMIT, all of them release memory before the provider's callback sees the result.
 */
package com.vivo.analytics.core.dispatch2;

import android.content.Context;

import com.vivo.analytics.p.CallbackManager;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.cache.CacheStore;
import com.vivo.analytics.core.cache.LocalEventStorage;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.pipeline.convert.Converter;
import com.vivo.analytics.core.pipeline.convert.UploadSenderFactory;
import com.vivo.analytics.core.thread.TaskExecutor;
import com.vivo.analytics.core.thread.ThreadPools;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DataDispatcher {
    public static final String TAG = "DataDispatcher";
    /**
     * Threshold compared with the summed immediate and white cache byte sizes in checkCacheSize;
     * 3,145,728 is 3 × 1024 × 1024.
     */
    public static final int CACHE_LIMIT = 3145728;
    public static final TaskExecutor DEFAULT_EXECUTOR = ThreadPools.getDefaultExecutor();
    public int eventType;
    public AnalyticsCore core;
    /**
     * One processor per key; getProcessor adds entries and nothing here removes them.
     */
    public Map<String, DataProcessor> processors = new ConcurrentHashMap<>(8);
    public CacheStore storage;
    public Converter converter;
    public TaskExecutor executor;
    public int cacheLimit = CACHE_LIMIT;

    public interface ProcessorProvider {
        CallbackManager getCallback(String str);

        ConfigImpl getAppInfo(String str);

        DataTrafficStats getTrafficStats(String str);
    }

    /**
     * Lets the anonymous callback in getProcessor reach the private checkCacheSize.
     */
    public static void triggerCacheCheck(DataDispatcher dataDispatcher) {
        dataDispatcher.checkCacheSize();
    }

    /**
     * The type goes to the storage, the converter and the storage-executor lookup, so every
     * processor of this dispatcher stores and converts for that one type.
     */
    public DataDispatcher(Context context, AnalyticsCore analyticsCore, int type) {
        this.core = analyticsCore;
        this.storage = new LocalEventStorage(context, analyticsCore, type);
        this.converter = UploadSenderFactory.create(1, type);
        this.executor = ThreadPools.getStorageExecutor(type);
        this.eventType = type;
    }

    /**
     * Delegates to the key's processor, creating it first if needed; the result is false only when
     * the processor rejects a null or empty list.
     */
    public boolean processEvents(final String str, final ProcessorProvider processorProvider, List<Event> events) {
        return getProcessor(str, processorProvider).processEvents(events);
    }

    public boolean reportManually(String str, ProcessorProvider processorProvider) {
        return getProcessor(str, processorProvider).reportManually();
    }

    public void fetchPierceParams(String str, ProcessorProvider processorProvider, PierceParamsCallback pierceParamsCallback) {
        getProcessor(str, processorProvider).fetchPierceParams(pierceParamsCallback);
    }

    public void fetchTraceId(String str, ProcessorProvider processorProvider, TraceIdCallback traceIdCallback) {
        getProcessor(str, processorProvider).fetchTraceId(traceIdCallback);
    }

    public void setExtraParam(String str, ProcessorProvider processorProvider, String str2, String str3) {
        getProcessor(str, processorProvider).setExtraParam(str2, str3);
    }

    public void postUploadDelay(String str, ProcessorProvider processorProvider, String str2) {
        getProcessor(str, processorProvider).postUploadDelay(str2);
    }

    /**
     * The provider is consulted only when no processor exists for the key; later calls with
     * another provider reuse the cached processor and the callback built from the first provider.
     */
    private DataProcessor getProcessor(final String str, final ProcessorProvider processorProvider) {
        DataProcessor processor = this.processors.get(str);
        if (processor != null) {
            return processor;
        }
        CallbackManager callback = new CallbackManager() {
            @Override
            public void dispatch(UploadResult uploadResult) {
                if (2000 == uploadResult.getCode()) {
                    DataDispatcher.triggerCacheCheck(DataDispatcher.this);
                }
                // The provider's callback is looked up at every dispatch rather than captured
                // once.
                processorProvider.getCallback(str).dispatch(uploadResult);
            }
        };
        processor = new DataProcessor(this.core, DEFAULT_EXECUTOR, processorProvider.getAppInfo(str), this.storage, this.converter, processorProvider.getTrafficStats(str), this.eventType, callback, this.executor);
        this.processors.put(str, processor);
        return processor;
    }

    /**
     * Example: processors holding 2,000,000 and 1,200,000 immediate-plus-white bytes sum to
     * 3,200,000, which reaches 3,145,728, so every processor pops those caches to storage.
     */
    private void checkCacheSize() {
        int i = 0;
        for (DataProcessor dataProcessor : this.processors.values()) {
            i += dataProcessor.getCount(10);
        }
        if (i >= CACHE_LIMIT) {
            for (DataProcessor processor : this.processors.values()) {
                processor.releaseMemory();
            }
        }
    }

    public void flushAllCacheToDb() {
        for (DataProcessor processor : this.processors.values()) {
            processor.flushAllCacheToDb();
        }
    }

    /**
     * Unknown keys are ignored, since no processor is created here.
     */
    public void flushCacheNow(String str) {
        DataProcessor dataProcessor = this.processors.get(str);
        if (dataProcessor != null) {
            dataProcessor.flushCacheNow();
        }
    }
}
