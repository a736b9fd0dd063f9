/*
 * Cache step for manual or ignore-level checks that never serves cached data: it clears the shared
 * cache fields and always lets the chain go on to query.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.request.QueryTask;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 缓存策略
 */
public final class ManualCacheChain extends CacheChain {

    /**
     * 手动模式 不使用缓存，quer服务器
     */
    @Override
    public final boolean check(Object t, QueryTask task) {
        return tryUseCache(task);
    }

    @Override
    public final boolean tryUseCache(final QueryTask<AppUpdateInfo> task) {
        // The clear also affects later automatic checks, because CacheChain's fields are static
        // and shared.
        Log2.info("CacheChainManual", "user or ignorelevel mode , can not use cache");
        clearCache();
        return true;
    }
}
