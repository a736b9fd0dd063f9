/*
 * Decides whether a recent update result can be answered from memory instead of querying the
 * server. The result itself lives in UpdateQuery's latest info, while this class keeps two static
 * fields shared by every instance and by subclasses: when the cache was recorded and which network
 * type was active then. A hit needs all three to agree, and any miss resets both fields before
 * letting the chain go on to query.
 */
package com.vivo.upgradelibrary.common.levelchain;

import android.os.SystemClock;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.common.request.chain.UpdateQuery;
import com.vivo.upgradelibrary.common.utils.NetworkHelper;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 缓存策略
 */
public class CacheChain implements Chain {

    /**
     * Set by recordCacheTime from the elapsedRealtime clock, so changing the wall-clock time does
     * not affect expiry; clearCache resets it to 0.
     */
    public static long cacheTime;
    /**
     * Compared with the network type active at check time; clearCache resets it to -1.
     */
    public static long cachedNetworkType;

    @Override
    public boolean check(Object t, QueryTask task) {
        // Returning false ends the chain after the cached info has already been sent to the task.
        return tryUseCache(task);
    }

    public static void recordCacheTime() {
        cacheTime = SystemClock.elapsedRealtime();
    }

    /**
     * 如果有缓存AppUpdateInfo，且在1分钟内且网络状态不发生变化(wifi数据流量切换)时，直接回调，不走启动流程
     *
     * @return true 调用query查询服务器
     * false 式缓存策略直接提前结束检查策略链
     */
    public boolean tryUseCache(final QueryTask<AppUpdateInfo> task) {
        // Example of a hit: cacheTime 100000, now 150000 gives 50000 ms, under the 60000 ms limit,
        // and the network type still matches.
        if (UpdateQuery.getInstance().getLatestInfo() != null) {
            // 1分钟内
            if ((SystemClock.elapsedRealtime() - cacheTime) >= (60 * 1000)) {
                Log2.info("CacheChain", "over cache time , can not use cache");
                // After this reset, a later call sees cacheTime 0 and so measures from boot. It
                // stays a miss until recordCacheTime and setCachedNetworkType run again.
                clearCache();
                return true;
            }
            // 网络状态不发生变化(wifi数据流量切换)
            int networkType = NetworkHelper.getActiveNetworkType(ModuleBridgeManager.getInstance().getAppContext());
            if (cachedNetworkType != networkType) {
                Log2.info("CacheChain", "changed network , can not use cache");
                clearCache();
                return true;
            }
            Log2.info("CacheChain", "use cache");
            // The cached object is handed to the task as is, with no new request.
            task.notifyResult(UpdateQuery.getInstance().getLatestInfo());
            return false;
        }
        Log2.info("CacheChain", "no AppUpdateInfo , can not use cache");
        clearCache();
        return true;
    }

    public static void clearCache() {
        cacheTime = 0;
        cachedNetworkType = -1;
    }

    public static void setCachedNetworkType(int networkType) {
        cachedNetworkType = networkType;
    }
}
