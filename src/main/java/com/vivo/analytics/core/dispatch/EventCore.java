/*
 * Turns each public call into one numbered DispatchMessage and posts it to the single Dispatcher's
 * handler, so the calling thread never does the work itself. Any method creates the Dispatcher on
 * first use. init also registers it with the application context for component callbacks, once per
 * instance. Event calls first copy the list, drop null entries and stamp each event with its
 * origin type; other calls only copy their arguments into the message. All messages go to one
 * handler in call order, so a config set before some events is handled before them.
 */
package com.vivo.analytics.core.dispatch;

import android.content.Context;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hub behind the public facades (VivoTracker, VivoSDKTracker, VivoTraceStash): each call
 * becomes a {@link DispatchMessage} for the Dispatcher's thread (numbers as in
 * Dispatcher.DispatcherHandler).
 */
public final class EventCore {
    private static final EventCore INSTANCE = new EventCore();

    /**
     * Created lazily and then kept; read only through dispatcher().
     */
    private Dispatcher dispatcher;

    public static EventCore getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so callers on different threads all get the same Dispatcher.
     */
    private synchronized Dispatcher dispatcher() {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        return dispatcher;
    }

    private void send(DispatchMessage message) {
        message.send(dispatcher().getHandler());
    }

    /**
     * @param version the app's version (an embedded SDK passes its own)
     * @param hasAppId true for an embedded SDK's appId, which does not become the app's main appId
     */
    public void init(Context context, String appId, String version, boolean hasAppId) {
        // Fetched before the registration so the component callbacks and the init message reach
        // the same Dispatcher.
        Dispatcher core = dispatcher();
        if (context != null) {
            // Uses the same lock as dispatcher(), so two threads calling init at once register the
            // callbacks only once.
            synchronized (this) {
                if (!componentCallbacksRegistered) {
                    // The application context is used so the registration outlives the activity or
                    // service that called init.
                    context.getApplicationContext().registerComponentCallbacks(core);
                    componentCallbacksRegistered = true;
                }
            }
        }
        // Sent even when context is null; only the registration is skipped.
        send(DispatchMessage.obtain(4).setContext(context).setAppId(appId).setVersion(version).setHasAppId(hasAppId));
    }

    /**
     * Read and written only while holding the lock on this instance.
     */
    private boolean componentCallbacksRegistered;

    public void onDelayEvent(String appId, Event event) {
        onDelayEvent(appId, Collections.singletonList(event));
    }

    public void onDelayEvent(String appId, List<Event> events) {
        onEvents(appId, events, Event.ORIGIN_TYPE_DELAY);
    }

    public void onImmediateEvent(String appId, Event event) {
        onImmediateEvent(appId, Collections.singletonList(event));
    }

    public void onImmediateEvent(String appId, List<Event> events) {
        onEvents(appId, events, Event.ORIGIN_TYPE_IMMEDIATE);
    }

    private void onEvents(String appId, List<Event> events, int originType) {
        // A new list, so the caller's list is left unchanged: [e1, null, e2] becomes [e1, e2], and
        // a null list still sends an empty one.
        List<Event> list = new ArrayList<>();
        if (events != null) {
            for (Event event : events) {
                if (event != null) {
                    // This changes the caller's event objects in place, before they cross to the
                    // dispatcher thread.
                    event.setOriginType(originType);
                    list.add(event);
                }
            }
        }
        dispatchEvents(appId, list);
    }

    /** Hands events on as they are (the SDK's own warn events keep their origin type). */
    public void dispatchEvents(String appId, List<Event> events) {
        // Unlike onEvents, this neither drops nulls nor sets the origin type.
        send(DispatchMessage.obtain(5).setAppId(appId).setEvents(events));
    }

    public void setConfig(String appId, Config config) {
        send(DispatchMessage.obtain(3).setAppId(appId).setConfig(config));
    }

    public void setAppIdConfig(String appId, AppIdConfig config) {
        // An AppIdConfig is a Config, so it travels as the same command 3 as setConfig.
        setConfig(appId, config);
    }

    public void setGlobalConfig(Config config) {
        send(DispatchMessage.obtain(2).setConfig(config));
    }

    public void manualReport(String appId) {
        send(DispatchMessage.obtain(6).setAppId(appId));
    }

    public void flush(String appId) {
        send(DispatchMessage.obtain(16).setAppId(appId));
    }

    public void setUserTag(String appId, String userTag) {
        send(DispatchMessage.obtain(11).setAppId(appId).setUserTag(userTag));
    }

    public void refreshImei(String appId) {
        send(DispatchMessage.obtain(9).setAppId(appId));
    }

    public void addInterceptor(String appId, Interceptor interceptor) {
        send(DispatchMessage.obtain(18).setAppId(appId).setInterceptor(interceptor));
    }

    public void removeInterceptor(String appId, Interceptor interceptor) {
        send(DispatchMessage.obtain(19).setAppId(appId).setInterceptor(interceptor));
    }

    public void registerCallback(String appId, Callback callback) {
        send(DispatchMessage.obtain(1).setAppId(appId).setCallback(callback));
    }

    public void unRegisterCallback(String appId, Callback callback) {
        send(DispatchMessage.obtain(15).setAppId(appId).setCallback(callback));
    }

    public void cacheTraceEvent(String appId, String behaviorId, String traceId) {
        send(DispatchMessage.obtain(12).setAppId(appId).setBehaviorId(behaviorId).setTraceId(traceId));
    }

    public void popTraceEvent(String appId, String behaviorId) {
        send(DispatchMessage.obtain(13).setAppId(appId).setBehaviorId(behaviorId));
    }

    public void requestCurrentTraceId(String appId, TraceIdCallback callback) {
        send(DispatchMessage.obtain(10).setAppId(appId).setTraceIdCallback(callback));
    }

    public void requestCurrentPierceParams(String appId, PierceParamsCallback callback) {
        send(DispatchMessage.obtain(8).setAppId(appId).setPierceParamsCallback(callback));
    }
}
