package com.vivo.analytics.core;

import android.content.Context;
import android.os.Looper;

import com.vivo.analytics.Interceptor;
import com.vivo.analytics.net.HttpClient;
import com.vivo.analytics.core.http.HttpRequester;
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
     * 应用包名
     * @return String
     */
    String getPackageName();

    /**
     * 判断是否启用上报数据功能
     * @return true 启用，false 不启用
     */
    boolean isEnabled();

    /**
     * 数据处理侦听器
     * @return WarnEmitter
     */
    WarnEmitter getEventQueue();

    /**
     * 转发数据模型
     * @param listenerId 唯一编号
     * @param storageId 上报类型
     * @return DataWarnSink
     */
    DataWarnFactory.DataWarnSink getStorage(String listenerId, int storageId, boolean isEntity);

    /**
     * 当前待上报数据的条数
     * @param appId 唯一ID
     * @return 数量
     */
    int getEventCount(String appId);

    /**
     * 网络请求对象
     * @return HttpRequester
     */
    HttpRequester getEventDao();

    /**
     * 事件处理策略
     * @return ProcessInfo
     */
    ProcessInfo getEventPolicy();

    /**
     * 上报处理策略
     * @return TaskManager
     */
    TaskManager getUploadPolicy();

    /**
     * 上报数据请求客户端
     * @return HttpClient
     */
    HttpClient getHttpClient();

    /**
     * 参数生产者
     */
    ParamProvider getParams();

    /**
     *
     * @return 判断是否为debug模式
     */
    boolean isDebugMode();

    /**
     * 获取数据工作线程的 Looper
     */
    Looper getWorkLooper();

    /**
     * 获取上报工作线程的 Looper
     */
    Looper getUploadLooper();
}
