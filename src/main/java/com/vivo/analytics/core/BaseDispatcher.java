/*
 * Declares, in the nested Base class, the commands a dispatcher carries out: init, event intake,
 * flushing and manual reports, config changes, callbacks, interceptors and trace lookups. Apart
 * from init and setGlobalConfig, every command names the appId it acts on. Base is abstract, so
 * each command's work is left to a subclass.
 */
package com.vivo.analytics.core;

import android.content.Context;
import android.os.Handler;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/** The base of the SDK's dispatcher: the commands EventCore's messages end in, on the handler's thread. */
public final class BaseDispatcher {
    /**
     * Never instantiated; it only holds the nested Base class.
     */
    private BaseDispatcher() {
    }

    /**
     * Callers that need the thread these commands run on get it from getHandler, for example to
     * post a task to it.
     */
    public abstract static class Base {
        public abstract Handler getHandler();

        public abstract void init(Context context, String appId, String version);

        public abstract void onEvent(String appId, List<Event> events);

        public abstract void flushData(String appId);

        public abstract void manualReport(String appId);

        public abstract void setGlobalConfig(Config config);

        public abstract void setAppConfig(String appId, Config config);

        public abstract void setUserTag(String appId, String tag);

        public abstract void refreshId(String appId);

        public abstract void registerAppIdCallback(String appId, Callback callback);

        public abstract void unregisterCallback(String appId, Callback callback);

        public abstract void addInterceptor(String appId, Interceptor interceptor);

        public abstract void removeInterceptor(String appId, Interceptor interceptor);

        public abstract void cacheTraceEvent(String appId, String behaviorId, String traceId);

        public abstract void popTraceEvent(String appId, String behaviorId);

        public abstract void requestCurrentTraceId(String appId, TraceIdCallback callback);

        public abstract void requestCurrentPierceParams(String appId, PierceParamsCallback callback);
    }
}
