/*
 * Writes warning sources to WarnParamDao on the thread of the given looper. enqueue and enqueueAll
 * post message 1 or 2. The handler inserts non-cacheable sources at once, and collects cacheable
 * ones in pendingEvents for a flush (message 3) that runs 10 seconds later. Because flushDelayed
 * removes any flush already queued, each new cacheable source restarts that delay, and one flush
 * writes the whole batch. queryEntries and deleteEntries wait on the DAO result in the caller's
 * thread.
 */
package com.vivo.analytics.core.warn;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.analytics.core.threading.AsyncHandler;
import com.vivo.analytics.core.cache.WarnEntity;
import com.vivo.analytics.core.cache.WarnParamDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WarnEmitter {
    @Deprecated
    public static WarnEmitter instance = null;
    /**
     * 10 seconds, that is 10000 ms.
     */
    public static final long CACHE_DELAY = TimeUnit.SECONDS.toMillis(10);
    /**
     * The handler's switch tests the literals 1, 2 and 3, which match MSG_ADD_ONE, MSG_ADD_LIST
     * and MSG_FLUSH.
     */
    public static final int MSG_ADD_LIST = 2;
    public static final int MSG_ADD_ONE = 1;
    public static final int MSG_FLUSH = 3;
    public static final int MSG_NONE = 0;
    /**
     * Caps the rows queryEntries returns for one event ID.
     */
    public static final int QUERY_LIMIT = 1000;
    public static final String TAG = "WarnEmitter";
    public final WarnParamDao database;
    /**
     * Cacheable sources waiting for the next flush; the handler copies the list and clears it when
     * it writes.
     */
    public List<WarnDbSource> pendingEvents = new ArrayList();
    public final Handler queue;

    public WarnEmitter(WarnParamDao warnDao, Looper looper) {
        this.database = warnDao;
        this.queue = new CacheHandler(looper);
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * Drops a scheduled flush; the sources stay in pendingEvents until a later flush.
     */
    public void cancelFlush() {
        if (this.queue.hasMessages(3)) {
            this.queue.removeMessages(3);
        }
    }

    @Deprecated
    public static WarnEmitter getInstance() {
        return instance;
    }

    /**
     * Replaces any delayed flush with one sent now. It still queues behind messages already
     * posted, so sources enqueued earlier are included.
     */
    @Deprecated
    public boolean flush() {
        if (this.queue.hasMessages(3)) {
            this.queue.removeMessages(3);
        }
        Message.obtain(this.queue, 3, null).sendToTarget();
        return true;
    }

    /**
     * Always returns true; the result of the database write is not reported back.
     */
    public boolean enqueue(WarnDbSource event) {
        Message.obtain(this.queue, 1, event).sendToTarget();
        return true;
    }

    public boolean enqueueAll(List<WarnDbSource> events) {
        Message.obtain(this.queue, 2, events).sendToTarget();
        return true;
    }

    public List<WarnEntity> queryEntries(String eventId) {
        return (List) this.database.queryByEventId(eventId, QUERY_LIMIT).get();
    }

    public int deleteEntries(String eventId) {
        return this.database.deleteByEventId(eventId).get().intValue();
    }

    /**
     * Each call pushes the flush back: with cacheable sources enqueued at 0 s and 4 s, both are
     * written in one batch at 14 s.
     */
    public boolean flushDelayed(long delay) {
        if (this.queue.hasMessages(3)) {
            this.queue.removeMessages(3);
        }
        Message msg = Message.obtain(this.queue, 3, null);
        return this.queue.sendMessageDelayed(msg, delay);
    }

    public class CacheHandler extends AsyncHandler<Object> {
        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean onMessage(int type, Object msg) {
            boolean ok = true;
            switch (type) {
                // Single source; ok is the insert result or the result of adding to pendingEvents.
                case 1:
                    WarnDbSource event = (WarnDbSource) msg;
                    // Cacheable sources are collected and written in one batch after a delay.
                    if (event.isCacheable()) {
                        ok = WarnEmitter.this.pendingEvents.add(event);
                        WarnEmitter.this.flushDelayed(WarnEmitter.CACHE_DELAY);
                        break;
                    }
                    // The insert waits on get(), so the entity can be recycled right after it.
                    WarnEntity entity = event.toEntity();
                    ok = WarnEmitter.this.database.insert(entity).get().intValue() >= 0;
                    entity.recycle();
                    break;
                case 2:
                    // ok becomes true only when a cacheable source is added, so the flush is
                    // scheduled only then; an insert of non-cacheable entries then overwrites ok.
                    // For a list holding cacheable A and plain B: A waits for the flush, B is
                    // inserted, and ok is B's insert result.
                    ok = false;
                    List<WarnDbSource> events = (List) msg;
                    List<WarnEntity> entries = null;
                    for (WarnDbSource event2 : events) {
                        if (event2.isCacheable()) {
                            ok = WarnEmitter.this.pendingEvents.add(event2);
                        } else {
                            if (entries == null) {
                                // Sized to the whole list, enough even if no source is cacheable.
                                entries = new ArrayList(events.size());
                            }
                            entries.add(event2.toEntity());
                        }
                    }
                    if (ok) {
                        WarnEmitter.this.flushDelayed(WarnEmitter.CACHE_DELAY);
                    }
                    if (entries != null && entries.size() > 0) {
                        ok = WarnEmitter.this.database.insertAll(entries).get().intValue() >= 0;
                        releaseEntries(entries);
                    }
                    break;
                case 3:
                    ok = false;
                    if (!(WarnEmitter.this.pendingEvents == null || WarnEmitter.this.pendingEvents.size() <= 0)) {
                        // The list is copied and cleared before the insert, so sources in a failed
                        // insert are not kept for the next flush.
                        List<WarnDbSource> tempEvents = new ArrayList(WarnEmitter.this.pendingEvents);
                        WarnEmitter.this.pendingEvents.clear();
                        List<WarnEntity> entries2 = new ArrayList(tempEvents.size());
                        for (WarnDbSource event3 : tempEvents) {
                            entries2.add(event3.toEntity());
                        }
                        ok = WarnEmitter.this.database.insertAll(entries2).get().intValue() >= 0;
                        releaseEntries(entries2);
                    }
                    break;
                default:
                    ok = false;
                    break;
            }
            return ok;
        }

        /**
         * Entities are recycled only after insertAll has returned through get().
         */
        private void releaseEntries(List<WarnEntity> entries) {
            for (WarnEntity entity : entries) {
                entity.recycle();
            }
        }

        @Override
        public boolean isTimingEnabled() {
            return false;
        }

        @Override
        public String getHandlerName() {
            return "CacheHandler";
        }
    }
}
