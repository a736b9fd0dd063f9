/*
 * Carries one command from any thread to the Dispatcher's handler thread. A caller takes a message
 * from the shared pool with obtain(what), fills the fields that command needs through the chaining
 * setters, and posts it with send or sendDelayed. The handler reads the fields back through the
 * getters and then recycles the message. Fields a command does not set keep their reset values, so
 * readers treat null, false, 0 and an eventType of -1 as "not given".
 */
package com.vivo.analytics.core.dispatch;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.util.ObjectPool;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/**
 * One command for the Dispatcher's thread: its number ("what", see Dispatcher.DispatcherHandler)
 * and the values it carries. Pooled; the handler recycles it once handled.
 */
public final class DispatchMessage extends ObjectPool.PoolItem<DispatchMessage> {
    /**
     * One pool for the whole process; its factory builds new messages for it.
     */
    public static final ObjectPool<DispatchMessage> POOL = new ObjectPool<>(8, "DispatchMessage", new ObjectPool.PoolFactory<DispatchMessage>() {
        @Override
        public DispatchMessage create() {
            return new DispatchMessage();
        }
    });

    /**
     * The command number. send passes it as the Android Message's what, so the handler can switch
     * on it before reading any fields.
     */
    public int what;
    public String appId;
    public List<Event> events;
    public Callback callback;
    public Config config;
    public Context context;
    public String version;
    public boolean hasAppId;
    /**
     * -1 marks "no event type given", the same value reset() restores.
     */
    public int eventType = -1;
    public int reportType;
    public String behaviorId;
    public String traceId;
    public String userTag;
    public Interceptor interceptor;
    public int trimLevel;
    public PierceParamsCallback pierceParamsCallback;
    public TraceIdCallback traceIdCallback;

    /**
     * Only what is set here; every other field keeps whatever the pooled message holds, so callers
     * set all the fields their command reads.
     */
    public static DispatchMessage obtain(int what) {
        DispatchMessage message = POOL.acquire();
        message.what = what;
        return message;
    }

    /**
     * Passes Android's memory trim level straight to the pool.
     */
    public static void trimPool(int level) {
        POOL.onTrimMemory(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    /**
     * The Android Message holds this object as its obj, so ownership moves to the handler and the
     * caller must not touch or recycle it afterwards. Returns false when the handler's looper is
     * quitting, in which case the command is never handled.
     */
    public boolean send(Handler handler) {
        return handler.sendMessage(handler.obtainMessage(what, this));
    }

    /**
     * The delay counts from now in uptime milliseconds; the same ownership rule as send applies.
     */
    public boolean sendDelayed(Handler handler, long delayMillis) {
        return handler.sendMessageDelayed(handler.obtainMessage(what, this), delayMillis);
    }

    /**
     * Call once, after the last read of the fields, because obtain may hand the same object out
     * again at once.
     */
    public void recycle() {
        POOL.release(this);
    }

    /**
     * Each setter returns this so a command can be built in one chain, as EventCore does.
     */
    public DispatchMessage setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public DispatchMessage setEvents(List<Event> events) {
        this.events = events;
        return this;
    }

    public List<Event> getEvents() {
        return events;
    }

    public DispatchMessage setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Callback getCallback() {
        return callback;
    }

    public DispatchMessage setConfig(Config config) {
        this.config = config;
        return this;
    }

    public Config getConfig() {
        return config;
    }

    public DispatchMessage setContext(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public DispatchMessage setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public DispatchMessage setHasAppId(boolean hasAppId) {
        this.hasAppId = hasAppId;
        return this;
    }

    public boolean hasAppId() {
        return hasAppId;
    }

    public DispatchMessage setEventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    public int getEventType() {
        return eventType;
    }

    public DispatchMessage setReportType(int reportType) {
        this.reportType = reportType;
        return this;
    }

    public int getReportType() {
        return reportType;
    }

    public DispatchMessage setBehaviorId(String behaviorId) {
        this.behaviorId = behaviorId;
        return this;
    }

    public String getBehaviorId() {
        return behaviorId;
    }

    public DispatchMessage setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public String getTraceId() {
        return traceId;
    }

    public DispatchMessage setUserTag(String userTag) {
        this.userTag = userTag;
        return this;
    }

    public String getUserTag() {
        return userTag;
    }

    public DispatchMessage setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public DispatchMessage setTrimLevel(int trimLevel) {
        this.trimLevel = trimLevel;
        return this;
    }

    public int getTrimLevel() {
        return trimLevel;
    }

    public DispatchMessage setPierceParamsCallback(PierceParamsCallback callback) {
        this.pierceParamsCallback = callback;
        return this;
    }

    public PierceParamsCallback getPierceParamsCallback() {
        return pierceParamsCallback;
    }

    public DispatchMessage setTraceIdCallback(TraceIdCallback callback) {
        this.traceIdCallback = callback;
        return this;
    }

    public TraceIdCallback getTraceIdCallback() {
        return traceIdCallback;
    }

    @Override
    public void reset() {
        // Every field goes back to its declared default, with eventType set to -1 rather than 0,
        // so a reused message carries nothing from its last command.
        what = 0;
        appId = null;
        events = null;
        callback = null;
        config = null;
        context = null;
        version = null;
        hasAppId = false;
        eventType = -1;
        reportType = 0;
        behaviorId = null;
        traceId = null;
        userTag = null;
        interceptor = null;
        trimLevel = 0;
        pierceParamsCallback = null;
        traceIdCallback = null;
    }
}
