package com.vivo.analytics.core;

import android.content.Context;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

/**
 * 事件数据流，负责上报、监听、释放等工作。
 * <p>对外提供 {@link Callback} 监听数据。
 * <p>对外提供 register()、unregister() 用于数据流初始化、释放。
 */
public interface EventSink {

    /**
     * {@link EventSink} 的抽象实现，事件提交方法为空实现。
     */
    abstract class EventSinkAdapter implements EventSink {

        /**
         * Final and empty, so adapters cannot override submission and events passed here are
         * dropped. Subclasses handle data by implementing storeEvents instead.
         */
        @Override
        public final void sendEvent(String appId, Event event) {}

        /**
         * Final no-op like sendEvent; the list is ignored, whether it is null or empty.
         */
        @Override
        public final void sendEvents(String appId, List<Event> events) {}

        /**
         * Final no-op; the immediate path does nothing in adapters either.
         */
        @Override
        public final void sendEventImmediately(String appId, Event event) {}

        /**
         * Final no-op; a list sent for immediate handling is discarded.
         */
        @Override
        public final void sendEventsImmediately(String appId, List<Event> events) {}

        /**
         * 处理事件列表。
         * @param table 目标名称
         * @param events 事件列表
         */
        public abstract void storeEvents(String table, List<Event> events);
    }

    /**
     * Interface field, so it is implicitly public static final and shared by every implementation.
     */
    String NO_APP_TAG = "@none@";
    /**
     * 全局参数
     * @param params 参数列表
     */
    void setConfig(Config params);

    /**
     * 注册应用。
     * @param appId 应用ID
     * @param appKey 应用KEY
     */
    void register(String appId, String appKey);

    /**
     * 注册回调。
     * @param appId 应用ID
     * @param callback 回调
     */
    void registerCallback(String appId, Callback callback);

    /**
     * 添加侦听器。
     * @param appId 应用ID
     * @param interceptor 侦听器
     */
    void addInterceptor(String appId, Interceptor interceptor);

    /**
     * 对指定appId应用设置Config
     * @param appId 应用ID
     * @param config 配置
     */
    void setAppConfig(String appId, Config config);

    /**
     * 将事件数据提交到流。
     * @param appId 应用ID
     * @param event 事件
     */
    void sendEvent(String appId, Event event);

    /**
     * 将事件数据提交到流。
     * @param appId 应用ID
     * @param events 事件列表
     */
    void sendEvents(String appId, List<Event> events);

    /**
     * 将事件数据提交到流，立即处理。
     * @param appId 应用ID
     * @param event 事件
     */
    void sendEventImmediately(String appId, Event event);

    /**
     * 将事件数据提交到流，立即处理。
     * @param appId 应用ID
     * @param events 事件
     */
    void sendEventsImmediately(String appId, List<Event> events);

    /**
     * 清空相关数据缓存。
     * @param appId 应用ID
     */
    void clear(String appId);

    /**
     * 清空事件缓存。
     * @param appId 应用ID
     */
    void clearEvents(String appId);

    /**
     * 取消注册关联数据流。
     * @param appId 应用ID
     */
    void unregister(String appId);

    /**
     * 取消注册回调
     * @param appId 应用ID
     * @param callback 回调
     */
    void unregisterCallback(String appId, Callback callback);

    /**
     * 移除侦听器
     * @param appId 应用ID
     * @param interceptor 侦听器
     */
    void removeInterceptor(String appId, Interceptor interceptor);

    /***
     * 设置透传参数回调
     * @param app_pierce_params 透传参数回调
     */
    void registerPierceParamsCallback(String appId, PierceParamsCallback app_pierce_params);

    /***
     * 设置TraceIdCallback回调
     * @param traceIdCallback TraceIdCallback
     */
    void registerTraceIdCallback(String appId, TraceIdCallback traceIdCallback);

    /**
     * 设置公共参数。
     * @param appId appId
     * @param key String
     * @param value String
     */
    void putTaggedParam(String appId, String key, String value);

    /**
     * 设置公共参数。
     * @param key String
     * @param value String
     */
    void putParam(String key, String value);

    /**
     * 初始化，传入应用上下文
     * @param application 应用上下文
     * @param app 应用ID
     * @param token token
     */
    void init(Context application, String app, String token);
}
