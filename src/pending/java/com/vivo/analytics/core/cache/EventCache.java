package com.vivo.analytics.core.cache;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.upload.result.UploadResult;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Events of one appId held in memory until they are uploaded or written to the database; its
 * size in bytes is what DataDispatcher weighs against its memory budget.
 */
public final class EventCache<T extends Event> {
    public final String appId;
    public final String name;
    private final List<T> events = new ArrayList<>();
    private int sizeInBytes;

    public EventCache(String appId, String name) {
        this.appId = appId;
        this.name = name;
    }

    public synchronized void add(T event) {
        events.add(event);
        sizeInBytes += sizeOf(event);
    }

    public synchronized void addAll(List<T> list) {
        for (T event : list) {
            add(event);
        }
    }

    /** Takes all events out of the cache. */
    public synchronized List<T> popAll() {
        if (events.isEmpty()) {
            return null;
        }
        List<T> result = new ArrayList<>(events);
        events.clear();
        sizeInBytes = 0;
        return result;
    }

    /** Takes all events out of the cache; an empty list when there are none. */
    public synchronized List<T> getEvents() {
        List<T> result = popAll();
        return result != null ? result : new ArrayList<T>();
    }

    public synchronized int count() {
        return events.size();
    }

    public synchronized int sizeInBytes() {
        return sizeInBytes;
    }

    /** Keeps the events of the last failed step (codes 2xx-4xx other than the success codes). */
    @SuppressWarnings("unchecked")
    public synchronized void onResult(UploadResult result) {
        int code = result != null ? result.getCode() : 0;
        if (code > Callback.CODE_UPLOAD_SUCCEED && code < 1000 && code != Callback.CODE_SAVE_SUCCEED) {
            popAll();
            addAll((List<T>) new ArrayList<>(result.getEvents()));
        }
    }

    private static int sizeOf(Event event) {
        int size = event.getEventId().length();
        for (Map.Entry<String, String> entry : event.getParamsInternal().entrySet()) {
            if (entry.getKey() != null) {
                size += entry.getKey().getBytes(Charset.defaultCharset()).length;
            }
            if (entry.getValue() != null) {
                size += entry.getValue().getBytes(Charset.defaultCharset()).length;
            }
        }
        return size;
    }
}
