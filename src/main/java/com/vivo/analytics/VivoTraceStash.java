package com.vivo.analytics;

import com.vivo.analytics.core.dispatch.EventCore;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

@NoPorGuard
public class VivoTraceStash {

    /**
     * 设置穿刺调用的上下文
     *
     * @param appId        分配的appId
     * @param traceId      交互的消息id
     * @param traceContext 交互的消息内容
     */
    public static void cacheTraceEvent(String appId, String traceId, String traceContext) {
        // The context is stored under appId and traceId, and popTraceEvent with the same pair
        // clears it.
        EventCore.getInstance().cacheTraceEvent(appId, traceId, traceContext);
    }

    /**
     * 清除穿刺调用的上下文
     * 与 @cacheTraceEvent 对应
     *
     * @param appId   分配的appId
     * @param traceId 交互的消息id
     */
    public static void popTraceEvent(String appId, String traceId) {
        // Every cacheTraceEvent should be matched with a pop using the same appId and traceId.
        EventCore.getInstance().popTraceEvent(appId, traceId);
    }

    /**
     * 获取当前 trace id
     *
     * @param appId 分配的appId
     * @param traceIdCallback traceid的回调对象
     */
    public static void requestCurrentTraceId(String appId, TraceIdCallback traceIdCallback) {
        // The trace id arrives through the callback rather than as a return value.
        EventCore.getInstance().requestCurrentTraceId(appId, traceIdCallback);
    }

    /**
     * 获取当前穿刺参数
     *
     * @param appId            分配的appId
     * @param pierceParamsCallback 穿刺参数回调对象
     */
    public static void requestCurrentPierceParams(String appId, PierceParamsCallback pierceParamsCallback) {
        EventCore.getInstance().requestCurrentPierceParams(appId, pierceParamsCallback);
    }

    /**
     * @param traceId      交互的消息id
     * @param traceContext 交互的消息内容
     */
    public static void cacheTraceEvent(String traceId, String traceContext) {
        // The two-argument forms always use the default appId "@none@", the same key VivoTracker
        // uses for the app itself.
        EventCore.getInstance().cacheTraceEvent("@none@", traceId, traceContext);
    }

    /**
     * @param traceId 交互的消息id
     */
    public static void popTraceEvent(String traceId) {
        // Clears only the context cached under "@none@"; entries cached with an explicit appId are
        // not touched.
        EventCore.getInstance().popTraceEvent("@none@", traceId);
    }

    /**
     * 获取当前穿刺参数
     *
     * @param pierceParamsCallback 穿刺参数回调对象
     */
    public static void requestCurrentPierceParams(PierceParamsCallback pierceParamsCallback) {
        EventCore.getInstance().requestCurrentPierceParams("@none@", pierceParamsCallback);
    }

    /**
     * 获取当前traceid
     *
     * @param traceIdCallback traceid的回调对象
     */
    public static void requestCurrentTraceId(TraceIdCallback traceIdCallback) {
        EventCore.getInstance().requestCurrentTraceId("@none@", traceIdCallback);
    }

}
