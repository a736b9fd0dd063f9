package com.vivo.analytics;

import android.content.Context;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.dispatch.EventCore;
import com.vivo.analytics.core.event.Event;

import java.util.List;

/**
 * SDK 使用的分析工具类
 *
 */
@NoPorGuard
public final class VivoSDKTracker {

    /**
     * 传递 SDK 使用的 AppID 和 AppKey
     *
     * @param context
     * @param appId   系统分配的 AppID
     * @param appKey  系统分配的 AppKey
     */
    public static void init(Context context, String appId, String appKey) {
        // The final true marks this as an SDK init; VivoTracker passes false with an empty appKey.
        EventCore.getInstance().init(context, appId, appKey, true);
    }

    /**
     * 接收 SDK 的事件，延迟收集。
     *
     * @param appId   系统分配的 AppID
     * @param event   事件对象
     */
    public static void onDelayEvent(String appId, Event event) {
        // Delay events are collected for later upload, while onImmediateEvent asks for an
        // immediate report.
        EventCore.getInstance().onDelayEvent(appId, event);
    }

    /**
     * 接收 SDK 的事件，立刻上报
     *
     * @param appId   系统分配的 AppID
     * @param event   事件对象
     */
    public static void onImmediateEvent(String appId, Event event) {
        EventCore.getInstance().onImmediateEvent(appId, event);
    }

    /**
     * 接收 SDK 的事件列表，延迟收集。
     *
     * @param appId  系统分配的 AppID
     * @param events 事件对象列表
     */
    public static void onDelayEvent(String appId, List<Event> events) {
        EventCore.getInstance().onDelayEvent(appId, events);
    }

    /**
     * 接收 SDK 的事件列表，立刻上报
     *
     * @param appId  系统分配的 AppID
     * @param events 事件对象列表
     */
    public static void onImmediateEvent(String appId, List<Event> events) {
        EventCore.getInstance().onImmediateEvent(appId, events);
    }

    /**
     * 设置当前应用对应的配置
     *
     * @param config 配置对象
     */
    @Deprecated
    public static void setConfig(String appId, Config config) {
        // Sets a per-appId Config; setAppIdConfig is the non-deprecated counterpart.
        EventCore.getInstance().setConfig(appId, config);
    }

    /**
     * 设置当前应用对应的APPId配置
     * @param appId
     * @param config appId 的配置项
     */
    public static void setAppIdConfig(String appId, AppIdConfig config) {
        EventCore.getInstance().setAppIdConfig(appId, config);
    }

    /**
     * 立刻上报所有事件
     *
     * @param appId 系统分配的 AppID
     */
    public static void manualReport(String appId) {
        EventCore.getInstance().manualReport(appId);
    }

    /**
     * 立刻上报缓存的小文件
     *
     * @param appId 系统分配的 AppID
     */
    public static void flush(String appId) {
        EventCore.getInstance().flush(appId);
    }

    /**
     * 用于标记用户在某个渠道或产品的 id
     *
     * @param appId   系统分配的 AppID
     * @param userTag 用户Tag
     */
    public static void setUserTag(String appId, String userTag) {
        EventCore.getInstance().setUserTag(appId, userTag);
    }

    /**
     * 刷新 IMEI 号的值
     *
     * @param appId 系统分配的 AppID
     */
    public static void refreshImei(String appId) {
        EventCore.getInstance().refreshImei(appId);
    }

    /**
     * 在上报某个事件前，进行数据拦截
     *
     * @param appId
     * @param interceptor 数据拦截器
     */
    public static void addInterceptor(String appId, Interceptor interceptor) {
        EventCore.getInstance().addInterceptor(appId, interceptor);
    }

    /**
     * 移除拦截器
     *
     * @param appId 系统分配的 AppID
     * @param interceptor 数据拦截器
     */
    public static void removeInterceptor(String appId, Interceptor interceptor) {
        EventCore.getInstance().removeInterceptor(appId, interceptor);
    }

    /**
     * 注册 callback 接收上报结果
     *
     * @param appId 系统分配的 AppID
     * @param callback 回调对象
     */
    public static void registerCallback(String appId, Callback callback) {
        // Callbacks are keyed by appId, so each SDK appId gets its own result codes from Callback.
        EventCore.getInstance().registerCallback(appId, callback);
    }

    /**
     * 解注册 callback
     *
     * @param appId 系统分配的 AppID
     */
    public static void unRegisterCallback(String appId) {
        // Passes null as the callback; what EventCore removes for null is decided there, and this
        // overload relies on that.
        unRegisterCallback(appId, null);
    }

    /**
     * @param appId 系统分配的 AppID
     * @param callback 回调对象
     */
    public static void unRegisterCallback(String appId, Callback callback) {
        // Unregistering uses the same appId key that registerCallback used.
        EventCore.getInstance().unRegisterCallback(appId, callback);
    }
}
