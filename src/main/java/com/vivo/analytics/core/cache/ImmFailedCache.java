/*
 * Caches up to ten failed events, keyed and sorted by id. While merging is enabled in the config,
 * it releases them as one merge batch at most once every ten seconds. popAll moves the batch into
 * uploadingItems and sets merging. removeUploaded or removeUploadFailed ends the merge, and the
 * latter puts the events back into the cache. Conflicts seen in the meantime by
 * isConflictWithMerge are recorded once and reported to the callback when the merge ends.
 * removeQueried drops cached events that a query with the current token already covers.
 */
package com.vivo.analytics.core.cache;

import android.os.SystemClock;

import com.vivo.analytics.core.config.ConfigImpl;
import com.vivo.analytics.core.log.DataLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import javax.annotation.Nullable;

/**
 * 需要立马处理上报后失败事件
 *
 */
public class ImmFailedCache {
    public static final String TAG = "ImmFailedCache";
    public static final long popIntervalMs = 10 * 1000;
    public static final int maxCacheSize = 10;
    public final ConfigImpl config;
    public final LinkedList<EventEntity> uploadingItems;
    public final TreeMap<Integer, EventEntity> failedItems;
    public long lastPopTime = 0;
    // 标记是否正在合并状态
    public boolean merging = false;
    // 合并上报冲突中，pendingConflict = true
    public boolean pendingConflict = false;
    public int queryToken;

    public ImmFailedCache(ConfigImpl config) {
        this.config = config;
        uploadingItems = new LinkedList<>();
        // Sorts ids ascending; the subtraction cannot overflow because addFailed only stores ids
        // of zero or more.
        failedItems = new TreeMap<>(
                new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                }
        );
    }

    /**
     * 设置查询token
     */
    public void setQueryToken(int comTk) {
        queryToken = comTk;
    }

    public void addFailed(List<EventEntity> events) {
        // Nothing is cached while config.isImdMergeEnabled() is false.
        if (events == null || events.size() <= 0 || !config.isImdMergeEnabled()) {
            return;
        }

        Iterator<EventEntity> iterator = events.iterator();
        // 最多缓存maxCacheSize条，id小于0的事件忽略
        while (failedItems.size() < maxCacheSize && iterator.hasNext()) {
            EventEntity event = iterator.next();
            int id = event.getId();
            if (id < 0) {
                continue;
            }
            failedItems.put(id, event);
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "add:" + event.toString());
            }
        }
    }

    /**
     * 获取上报失败事件缓存
     */
    @Nullable
    public List<EventEntity> popAll() {
        List<EventEntity> result = null;
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "isMergeState:" + merging);
        }
        // lastPopTime starts at 0, so the first pop only needs more than ten seconds since boot,
        // and later pops must be over ten seconds apart; otherwise, or during a merge, null is
        // returned.
        if (!merging && !failedItems.isEmpty() && config.isImdMergeEnabled() && SystemClock.elapsedRealtime() - lastPopTime > popIntervalMs) {
            merging = true;
            result = new ArrayList<>(failedItems.values());
            uploadingItems.addAll(failedItems.values());
            failedItems.clear();

            lastPopTime = SystemClock.elapsedRealtime();
        }

        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "popAll:" + result);
        }

        return result;
    }

    /**
     * 从缓存中删除上传成功的事件
     */
    public void removeUploaded(List<EventEntity> entities, ResultCallback callback) {
        boolean hasConflict = false;
        if (entities != null) {
            // pendingConflict is read here and reset, so it only reports conflicts of this merge.
            hasConflict = pendingConflict;
            pendingConflict = false;
            merging = false;
            uploadingItems.clear();
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "removeUploaded:" + entities);
            }
        }
        // A null list leaves the merge state untouched and reports no conflict; callback is always
        // invoked, so it must not be null.
        callback.onResult(hasConflict, entities);
    }

    /**
     * 上报失败，事件回到查询合并上报缓存
     */
    public void removeUploadFailed(List<EventEntity> entities, ResultCallback callback) {
        boolean hasConflict = false;
        if (entities != null) {
            hasConflict = pendingConflict;
            pendingConflict = false;
            uploadingItems.clear();
            // Failed events go back into the cache under the same ten-entry cap and are dropped if
            // merging has been disabled; the callback always receives a null list here.
            addFailed(entities);
            merging = false;
            if (DataLog.VERBOSE_LOG) {
                DataLog.info(TAG, "removeUploadFailed:" + entities);
            }
        }
        callback.onResult(hasConflict, null);
    }

    /**
     * 判断上报事件是否与合并中的事件冲突
     */
    public boolean isConflictWithMerge(List<EventEntity> uploadingEntities) {
        // uploadingItems was filled in ascending id order, so its first and last entries are the
        // batch's smallest and largest ids; containsCache then needs uploadingEntities to be
        // non-empty and ordered by id.
        boolean hasConflict = merging && !uploadingItems.isEmpty() && containsCache(uploadingEntities, uploadingItems.getFirst().getId(), uploadingItems.getLast().getId());

        if (hasConflict && !pendingConflict) {
            // 只记录第一次冲突
            pendingConflict = true;
        }

        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "isConflictWithMerge isMergeState:" + merging);
        }
        return hasConflict;
    }

    /**
     * 查询合并后从上报失败缓存中删除已查询到的事件
     */
    public void removeQueried(int comTk, List<EventEntity> result) {
        // A stale token or an empty cache skips the removal, as does a result whose id span
        // reaches neither the cache's first nor its last id.
        if (comTk != queryToken || failedItems.isEmpty() || !containsCache(result, failedItems.firstKey(), failedItems.lastKey())) {
            return;
        }

        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "removeQueried:" + result.size());
        }

        for (EventEntity entity : result) {
            failedItems.remove(entity.getId());
        }
    }

    /**
     * Uses the first and last ids of events as the queried span, so events must be non-empty; for
     * example, span 5..12 with cache 10..15 gives true, but cache 3..20 gives false because
     * neither end lies inside 5..12.
     */
    public static boolean containsCache(List<EventEntity> events, int cacheStart, int cacheEnd) {
        int queriedStart = events.get(0).getId();
        int queriedEnd = events.get(events.size() - 1).getId();

        boolean startContained = queriedStart <= cacheStart && queriedEnd >= cacheStart;
        boolean endContained = queriedStart <= cacheEnd && queriedEnd >= cacheEnd;

        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "containsCache queriedStart:" + queriedStart + " queriedEnd:" + queriedEnd + " cacheStart:" + cacheStart + "cacheEnd" + cacheEnd);
        }

        return startContained || endContained;
    }

    public interface ResultCallback {
        /**
         * hasConflict为true时表示合并期间发生过冲突
         */
        void onResult(boolean hasConflict, List<EventEntity> entities);
    }
}
