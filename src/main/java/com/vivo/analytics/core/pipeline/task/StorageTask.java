/*
 * Writes a list of events to the app's storage as entities and reports the outcome. Each event
 * becomes an EventEntity in pendingEvents and is sorted by EventTagHelper.isDelayed: non-delayed
 * ones go to failedEvents, handed to the cache stats after the write, and delayed ones to
 * immEvents, recycled at the end. It dispatches 300 when any row was stored and 301 otherwise,
 * plus a separate "limitReport" 300 when the limit check fires, and returns the input size rather
 * than the stored count.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.EventEntity;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.core.upload.result.UploadResult;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据缓存
 *
 */
public class StorageTask extends BaseTask<List<Event>, Integer> {
    public static final String TAG5 = "StorageTask";
    /**
     * 是否对数据进行最大条数进行检查
     */
    public boolean limitEnabled = false;

    /**
     * 用于记录待写入的事件
     */
    public final List<EventEntity> pendingEvents = new ArrayList<>();
    /**
     * 用于记录写入失败的即时事件
     */
    public final List<EventEntity> failedEvents = new ArrayList<>();
    /**
     * 记录写入后需回收的事件
     */
    public final List<EventEntity> immEvents = new ArrayList<>();

    public StorageTask(ObjectPool<BaseTask<List<Event>, Integer>> scheduler) {
        super(scheduler, "v-storage");
    }

    /**
     * The three lists are final and reused across pool uses, so they are cleared here; otherwise
     * entities from an earlier batch would be written again.
     */
    @Override
    public void reset() {
        super.reset();
        limitEnabled = false;
        pendingEvents.clear();
        failedEvents.clear();
        immEvents.clear();
    }

    @Override
    public Integer execute(List<Event> toWriteEvents) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG5, "apply:" + toWriteEvents);
        }
        // Null or empty input returns 0 without touching storage or dispatching anything.
        if (toWriteEvents == null || toWriteEvents.size() == 0) {
            return 0;
        }
        DbInitTask dbInitTask = listener.obtainDbInitTask(eventManager, taskParams, action);
        dbInitTask.setParam(toWriteEvents);
        dbInitTask.start();
        // The value from resolveIdentifiers is computed once and passed into every toEntity call
        // of this batch.
        int eventCount = config.resolveIdentifiers(appId);
        for (Event e : toWriteEvents) {
            EventEntity eventEntity = eventManager.getUploadSender().toEntity(e, eventCount,
                    config.getPierceParams(), eventManager.getAppInfo());
            pendingEvents.add(eventEntity);
            if (!EventTagHelper.isDelayed(e)) {
                if (DataLog.VERBOSE_LOG) {
                    DataLog.debug(TAG5, "imm failed event add to cache: " + e);
                }
                failedEvents.add(eventEntity);
            } else {
                immEvents.add(eventEntity);
            }
        }
        // The entities replaceList returns are taken as the ones written, null counting as 0.
        // Example: 10 pending and 8 returned gives a write-failure count of 2 for the warn sink.
        List<EventEntity> result = eventManager.getStorage().replaceList(appId, pendingEvents);
        int count = 0;
        if (result != null) {
            count = result.size();
        }
        int cache = eventManager.getStorage().count(appId);
        if (DataLog.VERBOSE_LOG) {
            DataLog.debug(TAG5, "insert event of count: " + count);
        }
        int writeFailCount = pendingEvents.size() - count;
        if (writeFailCount > 0) {
            counter.addWriteFailed(writeFailCount);
        }
        int maxSize = eventManager.getAppInfo().getMaxSize();
        // The limit report needs limitEnabled, a stored total at or above the app's max size and a
        // connected network; its message is built only in verbose mode and is null otherwise.
        if (limitEnabled && cache >= maxSize && NetworkUtils.isNetworkConnected()) {
            String msg = null;
            if (DataLog.VERBOSE_LOG) {
                msg = "storage totalCount = " + cache + ", upload data";
            }
            reporter.dispatch(UploadResult.getInstance().createActionResult(appId,
                    300, "limitReport", msg));
        }
        int resultCode = count > 0 ? 300 : 301;
        String caller = count > 0 ? "save data success!" : "save events data failed ! ";
        reporter.dispatch(UploadResult.getInstance().createEventResult(appId, toWriteEvents,
                resultCode, caller));
        // Non-delayed entities are kept by the cache stats, so only immEvents are recycled.
        eventManager.getCacheStats().addFailed(failedEvents);
        //回收事件实体
        recycleEvents(immEvents);
        return toWriteEvents.size();
    }

    /**
     * Recycles each entity and then clears the list, leaving it empty for the next use.
     */
    private void recycleEvents(List<EventEntity> events) {
        for (EventEntity eventEntity : events) {
            eventEntity.recycle();
        }
        events.clear();
    }
}
