/*
 * Drives the event pipeline for one key and event type. processEvents runs a batch through
 * forbid-check, init and filter tasks on the dataCenter executor. The result code then decides
 * whether to start an immediate upload, post a delayed report or post a delayed cache flush; the
 * report and flush are messages on a handler bound to the core's looper. Events sit in three
 * in-memory caches (immediate, delay, white) until flushCacheToDb, flushAllCacheToDb or
 * releaseMemory hands them to storage, and uploadDelay2 pops, stores, queries, uploads and updates
 * delayed events. Every pipeline callback ends by forwarding the result to the constructor's
 * callback.
 */
package com.vivo.analytics.core.dispatch2;

import android.os.Handler;
import android.os.Looper;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.p.CallbackManager;
import com.vivo.analytics.core.AnalyticsCore;
import com.vivo.analytics.core.cache.CacheStore;
import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.cache.ImmFailedCache;
import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.pipeline.convert.Converter;
import com.vivo.analytics.core.pipeline.task.TaskConfig;
import com.vivo.analytics.core.pipeline.task.TaskManager;
import com.vivo.analytics.core.thread.TaskExecutor;
import com.vivo.analytics.core.thread.ThreadPools;
import com.vivo.analytics.core.trace.NoOpTraceStash;
import com.vivo.analytics.core.trace.TraceStash;
import com.vivo.analytics.core.trace.TraceStasher;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.threading.AsyncHandler;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.warn2.DataWarnFactory;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.CacheConstants;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class DataProcessor implements DataHost {
    public static final String TAG = "DataProcessor";
    /**
     * Same 500 ms that processEvents passes as a literal when it posts the flush message.
     */
    public static final int DELAY_FLUSH_MILLIS = 500;
    /**
     * Message codes; the code posts the literal values 2, 3 and 4, which ProcessorHandler turns
     * into a delayed report, a cache flush and a scheduled delay upload.
     */
    public static final int MSG_IMMEDIATE_UPLOAD = 1;
    public static final int MSG_DELAY_REPORT = 2;
    public static final int MSG_FLUSH_CACHE = 3;
    public static final int MSG_UPLOAD_DELAY_SCHEDULE = 4;
    /**
     * Runs the pop, filter and upload-policy steps; parentDataCenter runs the storage, query,
     * merge, result and update steps, and uploads go to the upload executor.
     */
    public final TaskExecutor dataCenter;
    public int eventType;
    public final AnalyticsCore core;
    public final DataTrafficStats trafficStats;
    public final CacheStore storage;
    public final Converter converter;
    public final ConfigImpl config;
    public final TaskManager messageQueue;
    public final TaskExecutor parentDataCenter;
    public final ImmFailedCache cacheStats;
    /**
     * The immediate counter starts at CacheConstants.DEFAULT_COUNT, while the delay and sending
     * counters start at zero.
     */
    public AtomicInteger immediateCount = new AtomicInteger(CacheConstants.DEFAULT_COUNT);
    public EventCache<Event> immediateCache;
    public AtomicInteger delayCount = new AtomicInteger(0);
    public EventCache<Event> delayCache;
    /**
     * Chosen by getCache whenever whiteOnly is set; its bytes count toward the immediate total in
     * getCount, and releaseMemory drains it with the immediate cache.
     */
    public EventCache<Event> whiteCache;
    /**
     * uploadDelay2 starts a new delayed upload only while this reads zero, unless the call is a
     * continuation.
     */
    public AtomicInteger sendingCount = new AtomicInteger(0);
    public Handler handler;
    public CallbackManager callback;
    /**
     * TraceStash for event type 101, a no-op stash for every other type; the pierce-param,
     * trace-id, extra-param and remove calls all go through it.
     */
    public TraceStasher uploadPolicy;

    public class ProcessorHandler extends AsyncHandler<Object> {
        @Override
        public boolean onMessage(int what, Object obj) {
            // Only codes 2, 3 and 4 are handled; any other code returns false.
            switch (what) {
                case 2:
                    if (DataLog.VERBOSE_LOG) {
                        DataLog.debug(DataProcessor.TAG, "delay upload() appId: " + config.getAppId() + ", eventType: " + eventType);
                    }
                    // With shared reporting the delayed report goes to the tracker's manualReport
                    // for the app id instead of a local delay upload.
                    if (getAppInfo().isSharedReport()) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.info(DataProcessor.TAG, "manualReport from cross report");
                        }
                        VivoSDKTracker.manualReport(getAppInfo().getAppId());
                        break;
                    } else {
                        uploadDelay2("delayReport");
                        break;
                    }
                case 3:
                    triggerFlushCache(DataProcessor.this);
                    break;
                case 4:
                    uploadDelay2("uploadDelaySchedule");
                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public String getHandlerName() {
            return "ProcessorHandler";
        }

        private ProcessorHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Static accessors let the anonymous callbacks below reach this instance's fields and private
     * methods.
     */
    public static CallbackManager getCallback(DataProcessor dataProcessor) {
        return dataProcessor.callback;
    }

    public static Handler getHandler(DataProcessor dataProcessor) {
        return dataProcessor.handler;
    }

    public static ConfigImpl getAppInfo(DataProcessor dataProcessor) {
        return dataProcessor.config;
    }

    public static TraceStasher getUploadPolicy(DataProcessor dataProcessor) {
        return dataProcessor.uploadPolicy;
    }

    public static int getEventType(DataProcessor dataProcessor) {
        return dataProcessor.eventType;
    }

    public static void triggerFlushCache(DataProcessor proc) {
        proc.flushCacheToDb();
    }

    public static void triggerImmediateUpload(DataProcessor proc, boolean z) {
        proc.uploadImmediately(z);
    }

    /**
     * Task factories come from core.getLifecycle() and the handler runs on core.getLooper(); each
     * cache is named from the app id and the type name plus a -imme, -delay or -white suffix.
     */
    public DataProcessor(AnalyticsCore core, TaskExecutor dataCenter, ConfigImpl config, CacheStore storage, Converter converter, DataTrafficStats trafficStats, int eventType, CallbackManager callback, TaskExecutor taskExecutor) {
        this.core = core;
        this.storage = storage;
        this.converter = converter;
        this.trafficStats = trafficStats;
        this.dataCenter = dataCenter;
        this.config = config;
        this.eventType = eventType;
        this.messageQueue = core.getLifecycle();
        this.handler = new ProcessorHandler(core.getLooper());
        this.callback = callback;
        this.immediateCache = new EventCache<>(this.config.getAppId(), CacheConstants.getTypeName(eventType) + "-imme");
        this.delayCache = new EventCache<>(this.config.getAppId(), CacheConstants.getTypeName(eventType) + "-delay");
        this.whiteCache = new EventCache<>(this.config.getAppId(), CacheConstants.getTypeName(eventType) + "-white");
        this.parentDataCenter = taskExecutor;
        if (eventType == 101) {
            this.uploadPolicy = new TraceStash();
        } else {
            this.uploadPolicy = new NoOpTraceStash();
        }
        this.cacheStats = new ImmFailedCache(this.config);
    }

    /**
     * Called once per pipeline built; when checkSplMatch fails the pipeline gets DataWarnFactory's
     * no-op sink.
     */
    private DataWarnFactory.DataWarnSink getDataWarn() {
        if (this.config.checkSplMatch()) {
            return this.core.getWarnSink(this.config.getAppId(), this.eventType, this.config.checkSplMatch());
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "getDataWarn appId:" + this.config.getAppId() + ",out of sample, return emptyWarn");
        }
        return DataWarnFactory.getNoop();
    }

    private void flushCacheToDb() {
        // Pops the caches on dataCenter, then stores them on parentDataCenter; a result whose
        // action is limitReport triggers a manual report or uploadDelay2 with that action before
        // the result is forwarded.
        TaskConfig.obtain(this.core, this, getDataWarn(), new CallbackManager() {
            @Override
            public void dispatch(UploadResult uploadResult) {
                String action = uploadResult.getAction();
                if ("limitReport".equals(action)) {
                    if (getAppInfo().isSharedReport()) {
                        if (DataLog.VERBOSE_LOG) {
                            DataLog.info(DataProcessor.TAG, "manualReport from cross report");
                        }
                        VivoSDKTracker.manualReport(getAppInfo().getAppId());
                    } else {
                        uploadDelay2(action);
                    }
                }
                getCallback(DataProcessor.this).dispatch(uploadResult);
            }
        }).setName("flushCacheToDb").then(this.messageQueue.obtainPopAllCacheTask(false), this.dataCenter).then(this.messageQueue.obtainStorageTask(true), this.parentDataCenter, true).setData("").execute();
    }

    @Override
    public TaskExecutor getDataCenter() {
        return this.dataCenter;
    }

    @Override
    public TraceStasher getUploadPolicy() {
        return this.uploadPolicy;
    }

    /**
     * Removing a queued flush message first keeps the flush that processEvents scheduled from
     * running again right after this one.
     */
    public void flushCacheNow() {
        if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }
        flushCacheToDb();
    }

    /**
     * Same pop-then-store chain as flushCacheToDb but with the pop flag true and the storage flag
     * false, and results go straight to the shared callback with no limitReport handling.
     */
    public void flushAllCacheToDb() {
        TaskConfig.obtain(this.core, this, getDataWarn(), this.callback).setName("flushAllCacheToDb").then(this.messageQueue.obtainPopAllCacheTask(true), this.dataCenter).then(this.messageQueue.obtainStorageTask(false), this.parentDataCenter, true).setData("").execute();
    }

    @Override
    public AtomicInteger getSendingCount() {
        return this.sendingCount;
    }

    @Override
    public ImmFailedCache getCacheStats() {
        return this.cacheStats;
    }

    /**
     * Drains the immediate and white caches synchronously on the caller's thread, immediate events
     * first, and passes the combined list to a storage task; the delay cache stays in memory.
     * Example: 3 immediate and 2 white events give a 5-element list, while two empty or null pops
     * submit nothing.
     */
    public void releaseMemory() {
        List<Event> immediateEvents = this.immediateCache.popAll();
        int size = immediateEvents != null ? 0 + immediateEvents.size() : 0;
        List<Event> whiteEvents = this.whiteCache.popAll();
        if (whiteEvents != null) {
            size += whiteEvents.size();
        }
        if (size > 0) {
            List allEvents = new ArrayList<>(size);
            if (immediateEvents != null) {
                allEvents.addAll(immediateEvents);
            }
            if (whiteEvents != null) {
                allEvents.addAll(whiteEvents);
            }
            // The list is seeded straight into the storage task, with no pop step as in the flush
            // methods.
            TaskConfig.obtain(this.core, this, getDataWarn(), new CallbackManager() {
                @Override
                public void dispatch(UploadResult uploadResult) {
                    String action = uploadResult.getAction();
                    if ("limitReport".equals(action)) {
                        if (getAppInfo().isSharedReport()) {
                            if (DataLog.VERBOSE_LOG) {
                                DataLog.info(DataProcessor.TAG, "manualReport from cross report");
                            }
                            VivoSDKTracker.manualReport(getAppInfo().getAppId());
                        } else {
                            uploadDelay2(action);
                        }
                    }
                    getCallback(DataProcessor.this).dispatch(uploadResult);
                }
            }).setName("releaseMem").then(this.messageQueue.obtainStorageTask(true), this.parentDataCenter, true).setData(allEvents).execute();
        }
    }

    /**
     * Maps 11 to the delay counter and every other value, including 10, to the immediate counter.
     */
    @Override
    public AtomicInteger getCounter(int i) {
        if (i != 10) {
            return i != 11 ? this.immediateCount : this.delayCount;
        } else {
            return this.immediateCount;
        }
    }

    @Override
    public EventCache<Event> getCache(int i, boolean z) {
        if (z) {
            return this.whiteCache;
        }
        if (i == 10) {
            return this.immediateCache;
        }
        return this.delayCache;
    }

    @Override
    public Converter getUploadSender() {
        return this.converter;
    }

    @Override
    public CacheStore getStorage() {
        return this.storage;
    }

    @Override
    public void scheduleUploadDelay(String str) {
        if (this.handler.hasMessages(4)) {
            this.handler.removeMessages(4);
        }
        this.handler.sendEmptyMessage(4);
    }

    @Override
    public ConfigImpl getAppInfo() {
        return this.config;
    }

    @Override
    public DataTrafficStats getTrafficStats() {
        return this.trafficStats;
    }

    @Override
    public int getEventType() {
        return this.eventType;
    }

    @Override
    public int getCount(int i) {
        if (i == 10) {
            return this.immediateCache.sizeInBytes() + this.whiteCache.sizeInBytes();
        }
        if (i != 11) {
            return 0;
        }
        return this.delayCache.sizeInBytes();
    }

    public boolean processEvents(List<Event> list) {
        // Null or empty input returns false with no work; otherwise true is returned after the
        // pipeline is submitted, whatever its tasks later report.
        if (list == null || list.size() == 0) {
            return false;
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "processEvent() appId " + this.config.getAppId() + ", count: " + list.size() + ", events:" + list);
        }
        TaskConfig.obtain(this.core, this, getDataWarn(), new CallbackManager() {
            @Override
            public void dispatch(UploadResult uploadResult) {
                // On 2000, with a network connection an immediate upload starts right away;
                // without one, a cache flush is queued for 500 ms later.
                if (2000 == uploadResult.getCode()) {
                    if (NetworkUtils.isNetworkConnected()) {
                        DataProcessor.triggerImmediateUpload(DataProcessor.this, false);
                    } else if (!DataProcessor.getHandler(DataProcessor.this).hasMessages(3)) {
                        DataProcessor.getHandler(DataProcessor.this).sendEmptyMessageDelayed(3, 500L);
                    }
                } else if (1000 == uploadResult.getCode()) {
                    if (!"65".equals(DataProcessor.getAppInfo(DataProcessor.this).getAppId())) {
                        long delayMillis = DataProcessor.getAppInfo(DataProcessor.this).getDelayMillis();
                        if (!DataProcessor.getHandler(DataProcessor.this).hasMessages(2)) {
                            DataProcessor.getHandler(DataProcessor.this).sendEmptyMessageDelayed(2, delayMillis);
                        }
                    }
                    // The hasMessages checks keep the first pending message rather than replacing
                    // it, so events at 0 ms and 200 ms share one flush at 500 ms instead of
                    // pushing it to 700 ms.
                    if (!DataProcessor.getHandler(DataProcessor.this).hasMessages(3)) {
                        DataProcessor.getHandler(DataProcessor.this).sendEmptyMessageDelayed(3, 500L);
                    }
                }
                getCallback(DataProcessor.this).dispatch(uploadResult);
            }
        }).setName("processEvent").then(this.messageQueue.obtainCheckForbidTask(), this.dataCenter).then(this.messageQueue.obtainEventInitTask(), this.dataCenter).then(this.messageQueue.obtainFilterTask(), this.dataCenter).setData(list).execute();
        return true;
    }

    public boolean reportManually() {
        // Runs a delayed upload with action manualReport, so it is refused while sendingCount is
        // non-zero.
        return uploadDelay2("manualReport");
    }

    public boolean uploadDelay2(String from) {
        // Without any identifiers set on the core nothing is uploaded and false is returned.
        if (this.core.hasAnyIdentifiers()) {
            int delaying = this.delayCount.get();
            int sending = this.sendingCount.get();
            // A continuation run bypasses the sendingCount check; any other action is dropped
            // while sendingCount is non-zero.
            if (sending == 0 || "uploadDelayContinue".equals(from)) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG, "uploadDelay , action : " + from + ", appid " + this.config.getAppId() + " , eventType :  " + this.eventType + " current has delay connection : " + delaying);
                }
                // Chain: pop delay events on dataCenter, store, query, upload on the upload
                // executor, then update storage; the seed data is the config's getUpSize value.
                TaskConfig.obtain(this.core, this, getDataWarn(), new CallbackManager() {
                    @Override
                    public void dispatch(UploadResult uploadResult) {
                        // Code 1001 with action uploadDelayContinue starts the next batch,
                        // repeating until a result differs.
                        if ("uploadDelayContinue".equals(uploadResult.getAction()) && uploadResult.getCode() == 1001) {
                            uploadDelay2("uploadDelayContinue");
                        }
                        getCallback(DataProcessor.this).dispatch(uploadResult);
                    }
                }).setName("uploadDelay").then(this.messageQueue.obtainDelayEventPopTask(), this.dataCenter).then(this.messageQueue.obtainStorageTask(false), this.parentDataCenter, true).then(this.messageQueue.obtainQueryTask(from), this.parentDataCenter, true).then(this.messageQueue.obtainDelayUploadTask(from), ThreadPools.getUploadExecutor(), true).then(this.messageQueue.obtainUpdateStorageTask(from), this.parentDataCenter, true).setData(Integer.valueOf(getAppInfo().getUpSize())).execute();
                return true;
            }
            if (DataLog.VERBOSE_LOG) {
                DataLog.debug(TAG, "uploadDelay , action : " + from + ", appid " + this.config.getAppId() + " , eventType :  " + this.eventType + " ,this action ignore , still has delay sending count :" + sending);
            }
            return false;
        }
        if (DataLog.VERBOSE_LOG) {
            DataLog.error(TAG, "uploadDelay() failed!!! has not setIdentifiers() or setOverseaIdentifiers(), eventType: " + this.eventType + ", appId: " + this.config.getAppId());
        }
        return false;
    }

    public void fetchPierceParams(final PierceParamsCallback pierceParamsCallback) {
        // Runs on dataCenter; the params are still read when the callback is null but then
        // dropped.
        this.dataCenter.submit(new Runnable() {
            @Override
            public void run() {
                Map<String, String> pierceParams = DataProcessor.getUploadPolicy(DataProcessor.this).getCommitPierceParams2();
                if (pierceParamsCallback != null) {
                    pierceParamsCallback.onPierceParams(pierceParams);
                }
            }
        });
    }

    public void fetchTraceId(final TraceIdCallback traceIdCallback) {
        // Like fetchPierceParams, reads through uploadPolicy on dataCenter and reports only to a
        // non-null callback.
        this.dataCenter.submit(new Runnable() {
            @Override
            public void run() {
                String traceId = DataProcessor.getUploadPolicy(DataProcessor.this).getTraceId2(true);
                if (traceIdCallback != null) {
                    traceIdCallback.onTraceId(traceId);
                }
            }
        });
    }

    public void setExtraParam(final String str, final String str2) {
        // Stores the key/value pair in the upload policy's trace cache, on dataCenter.
        this.dataCenter.submit(new Runnable() {
            @Override
            public void run() {
                DataProcessor.getUploadPolicy(DataProcessor.this).cacheTraceEvent(str, str2);
            }
        });
    }

    public void postUploadDelay(final String str) {
        // Removes the first trace entry for the given string through the upload policy, on
        // dataCenter.
        this.dataCenter.submit(new Runnable() {
            @Override
            public void run() {
                DataProcessor.getUploadPolicy(DataProcessor.this).removeFirstTrace(str);
            }
        });
    }

    private void uploadImmediately(final boolean z) {
        // Chain: pop immediate events on dataCenter, merge on parentDataCenter, upload on the
        // upload executor, handle the result and store. Codes 200 and 201–209 rerun it with the
        // pop flag true, so batches keep draining until another code arrives; processEvents makes
        // the first call with false.
        TaskConfig.obtain(this.core, this, getDataWarn(), new CallbackManager() {
            @Override
            public void dispatch(UploadResult uploadResult) {
                int code = uploadResult.getCode();
                if (200 == code || (code >= 201 && code <= 209)) {
                    DataProcessor.triggerImmediateUpload(DataProcessor.this, true);
                }
                getCallback(DataProcessor.this).dispatch(uploadResult);
            }
        }).setName("immeUpload").then(this.messageQueue.obtainImmEventPopTask(z), this.dataCenter).then(this.messageQueue.obtainImmMergeTask(), this.parentDataCenter).then(this.messageQueue.obtainImmUploadTask(), ThreadPools.getUploadExecutor(), true).then(this.messageQueue.obtainImmResultHandleTask(), this.parentDataCenter, true).then(this.messageQueue.obtainStorageTask(false), this.parentDataCenter, true).setData("").execute();
    }
}
