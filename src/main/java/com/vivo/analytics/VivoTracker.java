/*
 * Static facade for app-level tracking that forwards each call to the EventCore singleton under
 * the fixed appId "@none@". VivoSDKTracker makes the same calls with a caller-given appId. The
 * WebView methods are the exception: they build a fresh JS manager and attach it to the given view
 * or detach it.
 */
package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.GlobalConfig;
import com.vivo.analytics.core.dispatch.EventCore;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.web.V5WebJSManager;
import com.vivo.analytics.web.WebJSManager;
import com.vivo.v5.webkit.WebView;

import java.util.List;

/**
 * 数据埋点工具类
 * 特指 APP 使用的分析工具类
 */
@NoPorGuard
public final class VivoTracker {
    public static final String TAG = "VivoTracker";

    /**
     * 使用默认 AppID 初始化
     *
     * @param context 上下文环境
     */
    public static void init(Context context) {
        // The final false marks app mode. VivoSDKTracker.init passes true along with a real
        // appKey, while this passes an empty key.
        EventCore.getInstance().init(context, "@none@", "", false);
    }

    /**
     * 传递应用的 AppID
     *
     * @param context 上下文环境
     * @param appId   系统分配当前应用的 AppID
     */
    public static void init(Context context, String appId) {
        // Later calls in this class still pass "@none@", not this appId. Events meant for another
        // appId go through VivoSDKTracker.
        EventCore.getInstance().init(context, appId, "", false);
    }

    /**
     * 接收应用的事件，延迟收集。
     *
     * @param event 事件对象
     */
    public static void onDelayEvent(Event event) {
        EventCore.getInstance().onDelayEvent("@none@", event);
    }

    /**
     * 接收 APP 的事件，立刻上报。
     *
     * @param event 事件对象
     */
    public static void onImmediateEvent(Event event) {
        EventCore.getInstance().onImmediateEvent("@none@", event);
    }

    /**
     * 接收应用的事件列表，延迟收集。
     *
     * @param events 事件对象列表
     */
    public static void onDelayEvent(List<Event> events) {
        // The whole list goes to EventCore in one call. VivoDataReport copies List<TraceEvent>
        // into a new List<Event> first, because Java generics do not treat one as the other.
        EventCore.getInstance().onDelayEvent("@none@", events);
    }

    /**
     * 接收 APP 的事件列表，立刻上报。
     *
     * @param events 事件对象列表
     */
    public static void onImmediateEvent(List<Event> events) {
        EventCore.getInstance().onImmediateEvent("@none@", events);
    }

    /**
     * 设置当前应用对应的配置
     *
     * @param config 配置对象
     */
    @Deprecated
    public static void setConfig(Config config) {
        // The config is attached to "@none@" only, unlike setGlobalConfig, which takes no appId.
        EventCore.getInstance().setConfig("@none@", config);
    }

    /**
     * 设置当前应用全局配置
     *
     * @param config
     */
    public static void setGlobalConfig(GlobalConfig config) {
        // VivoDataReport's deprecated setters each build a new GlobalConfig with one option set.
        // For example, enableUpload(false) sets only report enable before calling here.
        EventCore.getInstance().setGlobalConfig(config);
    }

    /**
     * 使用旧版配置对象设置全局配置
     *
     * @param config
     */
    @Deprecated
    public static void setGlobalConfig(Config config) {
        EventCore.getInstance().setGlobalConfig(config);
    }

    /**
     * 设置当前应用对应的APPId配置
     *
     * @param config appId 的配置项
     */
    public static void setAppIdConfig(AppIdConfig config) {
        // The same call as VivoSDKTracker.setAppIdConfig, with the appId fixed to "@none@".
        EventCore.getInstance().setAppIdConfig("@none@", config);
    }

    /**
     * 立刻上报所有事件
     */
    public static void manualReport() {
        EventCore.getInstance().manualReport("@none@");
    }

    /**
     * 立刻上报缓存的小文件
     */
    public static void flush() {
        // Like manualReport, this acts on "@none@" only. Other appIds must be flushed through
        // VivoSDKTracker.flush.
        EventCore.getInstance().flush("@none@");
    }

    /**
     * 用于标记用户在某个渠道或产品的 id
     *
     * @param userTag 用户Tag
     */
    public static void setUserTag(String userTag) {
        EventCore.getInstance().setUserTag("@none@", userTag);
    }

    /**
     * 刷新 IMEI 号的值
     */
    public static void refreshImei() {
        EventCore.getInstance().refreshImei("@none@");
    }

    /**
     * 在上报某个事件前，进行数据拦截
     *
     * @param interceptor 数据拦截器
     */
    public static void addInterceptor(Interceptor interceptor) {
        EventCore.getInstance().addInterceptor("@none@", interceptor);
    }

    /**
     * 移除拦截器
     *
     * @param interceptor 数据拦截器
     */
    public static void removeInterceptor(Interceptor interceptor) {
        EventCore.getInstance().removeInterceptor("@none@", interceptor);
    }

    /**
     * 注册 callback 接收上报结果
     *
     * @param callback 回调对象
     */
    public static void registerCallback(Callback callback) {
        EventCore.getInstance().registerCallback("@none@", callback);
    }

    /**
     * 解注册callback
     */
    public static void unRegisterCallback() {
        // Forwards a null callback, so EventCore decides what a null means for "@none@".
        unRegisterCallback(null);
    }

    /**
     * @param callback 回调对象
     */
    public static void unRegisterCallback(Callback callback) {
        EventCore.getInstance().unRegisterCallback("@none@", callback);
    }

    /**
     * 注册基于V5内核的WebView
     *
     * @param webView
     */
    public static void registerV5Webview(WebView webView) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "registerWebview() enter");
        }
        // No manager is kept after the call, so unRegisterV5Webview detaches using a different,
        // newly built instance.
        V5WebJSManager v5WebJSManager = new V5WebJSManager();
        v5WebJSManager.attachWebView(webView);
    }

    /**
     * 注册基于系统内核的WebView
     *
     * @param webView
     */
    public static void registerWebview(android.webkit.WebView webView) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "registerWebview() enter");
        }
        // The system WebView is fully qualified because the imported WebView type is the V5 one.
        WebJSManager webJSManager = new WebJSManager();
        webJSManager.attachWebView(webView);
    }

    /**
     * 解注册V5内核WebView
     *
     * @param webView
     */
    public static void unRegisterV5Webview(WebView webView) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "unRegisterV5Webview() enter");
        }
        V5WebJSManager v5WebJSManager = new V5WebJSManager();
        v5WebJSManager.detachWebView(webView);
    }

    /**
     * 解注册系统WebView
     *
     * @param webView
     */
    public static void unRegisterWebview(android.webkit.WebView webView) {
        if (DataLog.VERBOSE_LOG) {
            DataLog.info(TAG, "unRegisterWebview() enter");
        }
        WebJSManager webJSManager = new WebJSManager();
        // Like registration, this builds a new WebJSManager rather than reusing the one that
        // attached.
        webJSManager.detachWebView(webView);
    }

}
