/*
 * Contract for trace state: building an event's trace id and prefixed pierce parameters, recording
 * jump events, and dropping history entries either by event or by a key cached earlier.
 */
package com.vivo.analytics.core.trace;

import com.vivo.analytics.core.event.Event;

import java.util.Map;

import javax.annotation.Nullable;

public interface TraceStasher {
    String getTraceId2(boolean onlyTopTwo);
    /**
     * 获取事件埋点时需要穿透的参数，key添加 {@link com.vivo.analytics.core.trace.TraceStash#PIERCE_PREFIX}前缀，
     * 前缀语义为：当前事件与穿透参数来自的事件之间间隔的页面跳转次数，例如前缀为@代表来自前一个页面；前缀为@@代表来自前两个页面；
     *
     * @return 穿透参数
     */
    @Nullable
    Map<String, String> getCommitPierceParams2();

    void makeTrace(Event event);

    boolean removeFirstTrace(String key);

    boolean cacheTraceEvent(String key, String value);

    void removeTrace(Event event);
}
