package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.event.EventTagHelper;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;
import com.vivo.analytics.single.SingleEvent;
import com.vivo.analytics.trace.TraceEvent;
import androidx.annotation.NonNull;
import com.vivo.v5.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * VivoDataReport is replaced by VivoTracker
 */
@Deprecated
@NoPorGuard
public final class VivoDataReport {
    public static final String TAG = "VivoDataReport";

    /**
     * This method is deprecated. You should not use this method.
     * Use {@link com.vivo.analytics.config.AppIdConfig.Builder#setOnlyWifiReport(boolean)} instead.
     */
    @Deprecated
    public void setWifiReport() {
        // Each call builds a fresh AppIdConfig with only this one option set and applies it to the
        // default appId "@none@".
        VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setOnlyWifiReport(true).build());
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated **DO NOTHING**
     */
    @Deprecated
    public void initialize() {
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated **DO NOTHING**
     */
    @Deprecated
    public void setResident(boolean isResident) {
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated **DO NOTHING**
     */
    @Deprecated
    public void checkBasicConfiguration(Context context) {
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated **DO NOTHING**
     */
    @Deprecated
    public void onExit() {
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated **DO NOTHING**
     */
    @Deprecated
    public static void setDebug(boolean isDebug) {
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTracker#setGlobalConfig(GlobalConfig)} instead.
     */
    @Deprecated
    public static void enableUpload(boolean needUpload) {
        // A new GlobalConfig with only this flag is built per call; whether it merges with or
        // replaces earlier settings depends on EventCore.
        VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setReportEnable(needUpload).build());
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTracker#setGlobalConfig(GlobalConfig)} instead.
     */
    @Deprecated
    public static void enableUploadWhenSavePower(boolean save) {
        VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setReportEnableWhenSavePower(save).build());
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTracker#setGlobalConfig(GlobalConfig)} instead.
     */
    @Deprecated
    public static void enableUploadWhenLowPower(boolean lowPower) {
        VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setReportEnableWhenLowPower(lowPower).build());
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTracker#setGlobalConfig(GlobalConfig)} instead.
     */
    @Deprecated
    public static void enableUploadWhenScreenOff(boolean screenOff) {
        VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setReportEnableWhenScreenOff(screenOff).build());
    }

    /**
     * This method is deprecated. You should not use this method.
     * Use {@link com.vivo.analytics.config.GlobalConfig.Builder#setLowPowerThreshold(int)} instead.
     */
    @Deprecated
    public static void setLowPowerThreshold(int lowPowerThreshold) {
        VivoTracker.setGlobalConfig(new GlobalConfig.Builder().setLowPowerThreshold(lowPowerThreshold).build());
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTraceStash#requestCurrentTraceId(TraceIdCallback)} instead.
     */
    @Deprecated
    public void getTraceId(TraceIdCallback traceIdCallback) {
        // Delegates to the no-appId overload, so the request always targets the default "@none@"
        // tracker.
        VivoTraceStash.requestCurrentTraceId(traceIdCallback);
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTraceStash#requestCurrentPierceParams(PierceParamsCallback)} instead.
     */
    @Deprecated
    public void getPierceParams(PierceParamsCallback callback) {
        VivoTraceStash.requestCurrentPierceParams(callback);
    }

    /**
     * This method is deprecated. use @link{VivoTracker#registerWebview(WebView)} instead. @deprecated
     */
    @Deprecated
    public void registerWebview(android.webkit.WebView webView) {
        // A new JS manager is created on every call, so register and unregister do not share an
        // instance here; any pairing must be kept inside the manager by the WebView itself.
        VivoTracker.registerWebview(webView);
    }

    /**
     * This method is deprecated. use @link{VivoTracker#registerV5Webview(WebView)} instead. @deprecated
     */
    @Deprecated
    public void registerV5Webview(WebView webView) {
        VivoTracker.registerV5Webview(webView);
    }

    /**
     * Same as {@link VivoTracker#unRegisterWebview(android.webkit.WebView)}.
     */
    public void unRegisterWebview(android.webkit.WebView webView) {
        // Not deprecated, unlike its register counterpart, so it stays a supported way to detach.
        VivoTracker.unRegisterWebview(webView);
    }

    /**
     * Same as {@link VivoTracker#unRegisterV5Webview(WebView)}.
     */
    public void unRegisterV5Webview(WebView webView) {
        VivoTracker.unRegisterV5Webview(webView);
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTraceStash#cacheTraceEvent(String, String)} instead.
     */
    @Deprecated
    public void cacheTraceEvent(String traceId, String traceContext) {
        // Writes under the default appId "@none@"; an SDK appId needs VivoTraceStash's
        // three-argument form instead.
        VivoTraceStash.cacheTraceEvent(traceId, traceContext);
    }

    /**
     * This method is deprecated. You should not use this method.
     * @deprecated Use {@link VivoTraceStash#popTraceEvent(String)} instead.
     */
    @Deprecated
    public void popTraceEvent(String traceId) {
        VivoTraceStash.popTraceEvent(traceId);
    }

    /**
     * Private so the only instance is the one held by InstanceHolder.
     */
    private VivoDataReport() {
    }

    /**
     * The holder class is loaded only on first access, so the singleton is created lazily and
     * thread-safely by the JVM class init rules.
     */
    public static final class InstanceHolder {
        public static final VivoDataReport instance = new VivoDataReport();

        public static VivoDataReport getInstance() {
            return instance;
        }
    }

    /**
     * @deprecated Use {@link VivoTracker#init(Context)} instead.
     */
    @Deprecated
    public static VivoDataReport getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * This method is deprecated. use {@link VivoTracker#init(Context)}}@deprecated
     */
    @Deprecated
    public void init(Context context) {
        VivoTracker.init(context);
    }

    /**
     * This method is deprecated. use {@link VivoTracker#init(Context, String)}}@deprecated
     */
    @Deprecated
    public void init(Context context, String appId) {
        VivoTracker.init(context, appId);
    }

    /**
     * This method is deprecated. use {@link VivoTracker#manualReport()}@deprecated
     */
    @Deprecated
    public void manualReport() {
        VivoTracker.manualReport();
    }

    /**
     * This method is deprecated. use {@link VivoTracker#flush()}@deprecated
     */
    @Deprecated
    public void flush() {
        VivoTracker.flush();
    }

    /**
     * This method is deprecated. use {@link VivoTracker#refreshImei()}@deprecated
     */
    @Deprecated
    public void refreshImei() {
        VivoTracker.refreshImei();
    }

    /**
     * This method is deprecated. use {@link VivoTracker#onImmediateEvent(Event)}@deprecated
     */
    @Deprecated
    public void onTraceImediateEvent(TraceEvent traceEvent) {
        // TraceEvent is passed as an Event, the same path used for the single event overloads
        // below.
        VivoTracker.onImmediateEvent(traceEvent);
    }

    /**
     * Same as {@link VivoTracker#onImmediateEvent(List)}.
     */
    public void onTraceImediateEvent(List<TraceEvent> events) {
        // Null or empty lists are dropped here and never reach VivoTracker.
        if (events != null && events.size() > 0) {
            // A List<TraceEvent> cannot be passed as List<Event>, so the elements are copied into
            // a new list sized to match.
            List<Event> eventList = new ArrayList<>(events.size());
            eventList.addAll(events);
            VivoTracker.onImmediateEvent(eventList);
        }
    }

    /**
     * This method is deprecated. use {@link VivoTracker#onDelayEvent(Event)}@deprecated
     */
    @Deprecated
    public void onTraceDelayEvent(TraceEvent traceEvent) {
        VivoTracker.onDelayEvent(traceEvent);
    }

    /**
     * Same as {@link VivoTracker#onDelayEvent(List)}.
     */
    public void onTraceDelayEvent(List<TraceEvent> events) {
        // Same null and empty guard as the immediate variant; nothing is reported for an empty
        // list.
        if (events != null && events.size() > 0) {
            List<Event> eventList = new ArrayList<>(events.size());
            eventList.addAll(events);
            VivoTracker.onDelayEvent(eventList);
        }
    }

    /**
     * This method is deprecated. use {@link VivoTracker#onImmediateEvent(Event)}@deprecated
     */
    @Deprecated
    public void onMonitorImmediateEvent(SingleEvent singleEvent) {
        // Monitor events are converted by EventTagHelper before reporting, unlike the single event
        // methods, which pass the event as is.
        VivoTracker.onImmediateEvent(EventTagHelper.toMonitorEvent(singleEvent));
    }

    /**
     * This method is deprecated. use {@link VivoTracker#onDelayEvent(Event)}@deprecated
     */
    @Deprecated
    public void onMonitorDelayEvent(SingleEvent singleEvent) {
        VivoTracker.onDelayEvent(EventTagHelper.toMonitorEvent(singleEvent));
    }

    /**
     * This method is deprecated. use {@link VivoTracker#onImmediateEvent(Event)}@deprecated
     */
    @Deprecated
    public void onSingleImmediateEvent(SingleEvent singleEvent) {
        VivoTracker.onImmediateEvent(singleEvent);
    }

    /**
     * This method is deprecated. use {@link VivoTracker#onDelayEvent(Event)}@deprecated
     */
    @Deprecated
    public void onSingleDelayEvent(SingleEvent singleEvent) {
        VivoTracker.onDelayEvent(singleEvent);
    }

    /**
     * Deprecated without replacement text; it forwards to the default-appId setUserTag.
     */
    @Deprecated
    public void setUserTag(String userTag) {
        VivoTracker.setUserTag(userTag);
    }

    /**
     * This method is deprecated. use {@link VivoTracker#setAppIdConfig(AppIdConfig)}@deprecated
     */
    @Deprecated
    public void enableIdTransform(boolean enable) {
        // Like the other config setters, each call applies an AppIdConfig holding only this one
        // option.
        VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setIdTransformEnable(enable).build());
    }

    /**
     * This method is deprecated. use {@link VivoTracker#setAppIdConfig(AppIdConfig)}@deprecated
     */
    @Deprecated
    public void setEncryptEnable(boolean enable) {
        VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setEncryptEnable(enable).build());
    }

    /**
     * This method is deprecated. use {@link VivoTracker#setAppIdConfig(AppIdConfig)}@deprecated
     */
    @Deprecated
    public void setIdentifiers(int identifiers) {
        VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setIdentifiers(identifiers).build());
    }

    /**
     * This method is deprecated. use {@link VivoTracker#setAppIdConfig(AppIdConfig)}@deprecated
     */
    @Deprecated
    public void setOverseaIdentifiers(int overseaIdentifiers) {
        VivoTracker.setAppIdConfig(new AppIdConfig.Builder().setOverseaIdentifiers(overseaIdentifiers).build());
    }

    /**
     * {@link VivoSDKTracker#init(Context, String, String)}
     *
     * @param context Application Context
     * @param appId   appId
     * @param appKey  appKey
     * @deprecated Use {@link VivoSDKTracker#init(Context, String, String)} instead!!
     */
    @Deprecated
    public void initBySDK(Context context, @NonNull String appId, String appKey) {
        // This goes through the SDK path, which passes true as the last init argument, while
        // VivoTracker init passes false.
        VivoSDKTracker.init(context, appId, appKey);
    }

    /**
     * @param appId
     * @param traceEvent
     * @deprecated Use {@link VivoSDKTracker#onImmediateEvent(String, Event)} instead
     */
    @Deprecated
    public void onTraceImediateEventBySDK(String appId, TraceEvent traceEvent) {
        VivoSDKTracker.onImmediateEvent(appId, traceEvent);
    }

    /**
     * Same as {@link VivoSDKTracker#onImmediateEvent(String, List)}.
     *
     * @param appId
     * @param traceEvents
     */
    public void onTraceImediateEventBySDK(String appId, List<TraceEvent> traceEvents) {
        // Null or empty lists are skipped, and the list is copied to widen its element type to
        // Event.
        if (traceEvents != null && traceEvents.size() > 0) {
            List<Event> eventList = new ArrayList<>(traceEvents.size());
            eventList.addAll(traceEvents);
            VivoSDKTracker.onImmediateEvent(appId, eventList);
        }
    }

    /**
     * @param appId
     * @param traceEvent
     * @deprecated Use {@link VivoSDKTracker#onDelayEvent(String, Event)} instead!!
     */
    @Deprecated
    public void onTraceDelayEventBySDK(String appId, TraceEvent traceEvent) {
        VivoSDKTracker.onDelayEvent(appId, traceEvent);
    }

    /**
     * Same as {@link VivoSDKTracker#onDelayEvent(String, List)}.
     *
     * @param appId
     * @param traceEvents
     */
    public void onTraceDelayEventBySDK(String appId, List<TraceEvent> traceEvents) {
        if (traceEvents != null && traceEvents.size() > 0) {
            List<Event> eventList = new ArrayList<>(traceEvents.size());
            eventList.addAll(traceEvents);
            VivoSDKTracker.onDelayEvent(appId, eventList);
        }
    }

    /**
     * @param appId
     * @param userTag
     * @deprecated Use {@link VivoSDKTracker#setUserTag(String, String)} instead!!
     */
    @Deprecated
    public void setUserTag(String appId, String userTag) {
        VivoSDKTracker.setUserTag(appId, userTag);
    }

    /**
     * @param appId
     * @deprecated Use {@link VivoSDKTracker#flush(String)} instead!!
     */
    @Deprecated
    public void flush(String appId) {
        VivoSDKTracker.flush(appId);
    }

    /**
     * @param appId
     * @param enable
     * @deprecated Use {@link VivoSDKTracker#setAppIdConfig(String, AppIdConfig)} instead!!
     */
    @Deprecated
    public void enableIdTransform(String appId, boolean enable) {
        VivoSDKTracker.setAppIdConfig(appId, new AppIdConfig.Builder().setIdTransformEnable(enable).build());
    }

    /**
     * @param appId
     * @param enable
     * @deprecated Use {@link VivoSDKTracker#setAppIdConfig(String, AppIdConfig)} instead!!
     */
    @Deprecated
    public void setEncryptEnable(String appId, boolean enable) {
        VivoSDKTracker.setAppIdConfig(appId, new AppIdConfig.Builder().setEncryptEnable(enable).build());
    }

    /**
     * @param appId
     * @param identifiers
     * @deprecated Use {@link VivoSDKTracker#setAppIdConfig(String, AppIdConfig)} instead!!
     */
    @Deprecated
    public void setIdentifiers(String appId, int identifiers) {
        VivoSDKTracker.setAppIdConfig(appId, new AppIdConfig.Builder().setIdentifiers(identifiers).build());
    }

    /**
     * @param appId
     * @param overseaIdentifiers
     * @deprecated Use {@link VivoSDKTracker#setAppIdConfig(String, AppIdConfig)} instead!!
     */
    @Deprecated
    public void setOverseaIdentifiers(String appId, int overseaIdentifiers) {
        VivoSDKTracker.setAppIdConfig(appId, new AppIdConfig.Builder().setOverseaIdentifiers(overseaIdentifiers).build());
    }

    /**
     * @param appId
     * @deprecated Use {@link VivoSDKTracker#setAppIdConfig(String, AppIdConfig)} instead!!
     */
    @Deprecated
    public void setWifiReport(String appId) {
        VivoSDKTracker.setAppIdConfig(appId, new AppIdConfig.Builder().setOnlyWifiReport(true).build());

    }

    /**
     * @param appId
     * @param smallEvent
     * @deprecated Use {@link VivoSDKTracker#onImmediateEvent(String, Event)} instead!!
     */
    @Deprecated
    public void onSingleImmediateEventBySDK(String appId, SingleEvent smallEvent) {
        // Passes the SingleEvent unconverted, whereas onMonitorDelayEventBySDK and
        // onMonitorImmediateEventBySDK convert with toMonitorEvent.
        VivoSDKTracker.onImmediateEvent(appId, smallEvent);
    }

    /**
     * @param appId
     * @param monitor
     * @deprecated Use {@link VivoSDKTracker#onImmediateEvent(String, Event)} instead!!
     */
    @Deprecated
    public void onMonitorImmediateEventBySDK(String appId, SingleEvent monitor) {
        // The monitor event is converted before reporting, matching the delay variant and the
        // non-SDK monitor methods.
        VivoSDKTracker.onImmediateEvent(appId, EventTagHelper.toMonitorEvent(monitor));
    }

    /**
     * @param appId
     * @param smallEvent
     * @deprecated Use {@link VivoSDKTracker#onDelayEvent(String, Event)} instead!!
     */
    @Deprecated
    public void onSingleDelayEventBySDK(String appId, SingleEvent smallEvent) {
        VivoSDKTracker.onDelayEvent(appId, smallEvent);
    }

    /**
     * @param appId
     * @param monitor
     * @deprecated Use {@link VivoSDKTracker#onDelayEvent(String, Event)} instead!!
     */
    @Deprecated
    public void onMonitorDelayEventBySDK(String appId, SingleEvent monitor) {
        // The monitor event is converted before reporting, matching onMonitorDelayEvent.
        VivoSDKTracker.onDelayEvent(appId, EventTagHelper.toMonitorEvent(monitor));
    }

    @Deprecated
    public void manualReportBySDK(String appId) {
        VivoSDKTracker.manualReport(appId);
    }

    /**
     * @param appId
     * @param smallEvent
     * @deprecated Use {@link VivoSDKTracker#onImmediateEvent(String, Event)} instead!!
     */
    @Deprecated
    public void onSingleImemediateEventBySDK(String appId, SingleEvent smallEvent) {
        // The misspelled name is kept as an alias and just forwards to
        // onSingleImmediateEventBySDK.
        onSingleImmediateEventBySDK(appId, smallEvent);
    }

}
