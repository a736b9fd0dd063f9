/*
 * Gathers events from the host's caches into one list for the next task: immCache events always,
 * and normalCache and delayedCache events only when there is no network connection or forceAll is
 * set. An empty list stops the chain with interrupt() but is still returned, so the next task is
 * not run.
 */
package com.vivo.analytics.core.pipeline.task;

import com.vivo.analytics.core.cache.EventCache;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.NetworkUtils;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询事件入队
 *
 */
public class PopAllTask extends BaseTask<String, List<Event>> {

    /**
     * 是否强制上报延迟数据
     */
    public boolean forceAll = false;

    public PopAllTask(ObjectPool<BaseTask<String, List<Event>>> scheduler) {
        super(scheduler, "v-pop-all");
    }

    /**
     * forceAll is cleared so a pooled task does not carry the flag into its next use.
     */
    @Override
    public void reset() {
        super.reset();
        forceAll = false;
    }

    @Override
    public List<Event> execute(String appId) {
        List<Event> eventList = new ArrayList<>(20);
        EventCache<Event> normalCache = eventManager.getCache(10, false);
        EventCache<Event> delayedCache = eventManager.getCache(10, true);

        EventCache<Event> immCache = eventManager.getCache(11, false);

        if (immCache.count() != 0) {
            eventList.addAll(immCache.getEvents());
        }
        if (!NetworkUtils.isNetworkConnected() || forceAll) {
            eventList.addAll(normalCache.getEvents());
            eventList.addAll(delayedCache.getEvents());
        }
        if (eventList.size() == 0) {
            interrupt();
        }
        return eventList;
    }
}
