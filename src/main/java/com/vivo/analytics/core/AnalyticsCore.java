package com.vivo.analytics.core;

import android.content.Context;
import android.os.Looper;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.common.RequestManager;
import com.vivo.analytics.core.http.DeviceInfo;
import com.vivo.analytics.core.params.ParamProvider;
import com.vivo.analytics.core.pipeline.task.TaskManager;
import com.vivo.analytics.core.util.ProcessInfo;
import com.vivo.analytics.core.warn.WarnEmitter;
import com.vivo.analytics.core.warn2.DataWarnFactory;

import java.util.List;

/**
 * 对外数据流，即对外提供数据相关的查询、侦听等接口子集。
 *
 */
public interface AnalyticsCore {

    /**
     * 应用上下文
     * @return android.content.Context
     */
    Context getContext();

    /**
     * 针对指定 appId 的 {@link Interceptor} 列表
     * @param appId 唯一编号
     * @return Interceptor
     */
    List<Interceptor> getInterceptors(String appId);

    /**
     * 主应用的 appId
     * @return String
     */
    String getAppId();

    /**
     * 判断是否启用上报数据功能
     * @return true 启用，false 不启用
     */
    boolean hasAnyIdentifiers();

    /**
     * 数据处理侦听器
     * @return WarnEmitter
     */
    WarnEmitter getCurrentTaskManager();

    /**
     * 转发数据模型
     * @param listenerId 唯一编号
     * @param storageId 上报类型
     * @return DataWarnSink
     */
    DataWarnFactory.DataWarnSink getWarnSink(String listenerId, int storageId, boolean isEntity);

    /**
     * 指定 appId 可上报的设备标识
     * @param appId 唯一ID
     * @return 标识位
     */
    int resolveIdentifiers(String appId);

    /**
     * 网络请求对象
     * @return DeviceInfo
     */
    DeviceInfo getDeviceInfo();

    /**
     * 事件处理策略
     * @return ProcessInfo
     */
    ProcessInfo getNetworkManager();

    /**
     * 上报处理策略
     * @return TaskManager
     */
    TaskManager getLifecycle();

    /**
     * 数据库请求管理
     * @return RequestManager
     */
    RequestManager getRequestManager();

    /**
     * 参数生产者
     */
    ParamProvider getPierceParams();

    /**
     *
     * @return 应用是否在前台
     */
    boolean isAppActive();

    /**
     * 获取数据工作线程的 Looper
     */
    Looper getLooper();

    /**
     * 获取上报工作线程的 Looper
     */
    Looper getExtraLooper();
}
