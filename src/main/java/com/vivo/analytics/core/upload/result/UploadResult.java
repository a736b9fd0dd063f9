/*
 * A pooled record of one pipeline outcome. Callers get a filled instance through the create*
 * methods of the shared FACTORY, hand it to a dispatcher, and call recycle, which returns it to
 * the pool. FACTORY only receives the create* calls, and recycle never releases it. The events
 * list is final and is copied into, so reset empties it in place.
 */
package com.vivo.analytics.core.upload.result;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.ObjectPool;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of one step of the pipeline (init, cache, upload, cloud control), with its code
 * from {@link com.vivo.analytics.Callback}, the action that gave it and the events it concerns.
 * Pooled: the callback manager recycles it after dispatching.
 */
public final class UploadResult extends ObjectPool.PoolItem<UploadResult> {
    public static final ObjectPool<UploadResult> POOL = new ObjectPool<>(8, "UploadResult", new ObjectPool.PoolFactory<UploadResult>() {
        @Override
        public UploadResult create() {
            return new UploadResult();
        }
    });
    /**
     * It is built with new rather than taken from the pool, so the create* forms always have a
     * receiver that recycle leaves out of the pool.
     */
    private static final UploadResult FACTORY = new UploadResult();

    public String appId;
    public int code;
    public String action;
    public String msg;
    public boolean error;
    public boolean command;
    /**
     * createEventResult copies into this list, so later changes to the caller's list do not show
     * here.
     */
    public final List<Event> events = new ArrayList<>();

    public static UploadResult obtain() {
        return POOL.acquire();
    }

    /** The entry point of the create* forms; each gives a pooled result. */
    public static UploadResult getInstance() {
        return FACTORY;
    }

    public static void trimPool(int level) {
        POOL.onTrimMemory(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    public UploadResult fill(String appId, int code, String action, String msg) {
        this.appId = appId;
        this.code = code;
        this.action = action;
        this.msg = msg;
        return this;
    }

    /**
     * command is set before fill, and fill never touches it, so the flag stays until reset.
     */
    public UploadResult fillForCommand(String appId, int code, String action, String msg) {
        command = true;
        return fill(appId, code, action, msg);
    }

    public UploadResult set(String appId, int code, String msg) {
        return fill(appId, code, null, msg);
    }

    public UploadResult createActionResult(String appId, int code, String action, String msg) {
        return obtain().fill(appId, code, action, msg);
    }

    /**
     * A null events list leaves the result's list empty, and getEventType then reports unknown.
     */
    public UploadResult createEventResult(String appId, List<Event> events, int code, String msg) {
        UploadResult result = obtain().fill(appId, code, null, msg);
        if (events != null) {
            result.events.addAll(events);
        }
        return result;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public String getAppId() {
        return appId;
    }

    public int getCode() {
        return code;
    }

    public String getAction() {
        return action;
    }

    public String getMsg() {
        return msg;
    }

    public List<Event> getEvents() {
        return events;
    }

    /**
     * Only the first event's type counts, so a mixed list reports the type of its first event.
     */
    public int getEventType() {
        return events.isEmpty() ? Event.EVENT_TYPE_UN_KNOW : events.get(0).getEventType();
    }

    /**
     * The ids are joined with a comma between each pair and none at the end; for example, ids a
     * and b give "a,b".
     */
    public String getEventIds() {
        StringBuilder ids = new StringBuilder();
        for (Event event : events) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(event.getEventId());
        }
        return ids.toString();
    }

    /**
     * This keeps FACTORY out of the pool, where acquire could hand it out and a later fill would
     * change the shared instance.
     */
    public void recycle() {
        if (this != FACTORY) {
            POOL.release(this);
        }
    }

    /**
     * Every field goes back to its initial value so that a reused instance carries nothing over.
     * error and command must be cleared here because fill never sets them.
     */
    @Override
    public void reset() {
        appId = null;
        code = 0;
        action = null;
        msg = null;
        error = false;
        command = false;
        events.clear();
    }

    @Override
    public String toString() {
        return "UploadResult[appId:" + appId + "][code:" + code + "][action:" + action + "][msg:" + msg + "]";
    }
}
