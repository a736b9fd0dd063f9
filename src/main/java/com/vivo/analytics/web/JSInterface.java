package com.vivo.analytics.web;

import com.vivo.analytics.NoPorGuard;

@NoPorGuard
public interface JSInterface {
    /**
     * JS中调用此方法发送事件
     *
     * @param eventId            事件ID
     * @param eventType          事件ID 触发方式
     * @param autoAssociateParam 是否关联事件
     * @param encodingParam      是否经过api编码
     * @param param              自定义事件参数
     * @return 生成的事件参数
     */
    String processEvent(String eventId, int eventType, boolean autoAssociateParam, boolean encodingParam, String param);

    /**
     * JS中调用Local方法
     */
    void invokeLocal(String function, String param);

    /**
     * 获取 SDK 版本信息
     *
     * @return SDK 版本信息
     */
    int getSdkVersion();
}
