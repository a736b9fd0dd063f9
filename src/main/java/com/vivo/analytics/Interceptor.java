package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

/**
 * 事件上报拦截器
 *
 */
@NoPorGuard
public interface Interceptor {

    /**
     * 事件拦截回调
     *
     * @param appId 应用appId
     * @param event
     * @return 处理后的事件对象
     */
    Event process(String appId, Event event);
}
