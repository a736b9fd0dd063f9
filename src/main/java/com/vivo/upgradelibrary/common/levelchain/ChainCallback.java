/*
 * Callback the query step invokes before sending its request; finish and reset are declared for
 * callers.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.request.QueryTask;

/**
 * 检查策略回调
 */
public interface ChainCallback<T> {

    /**
     * 进行业务处理
     */
    void process(QueryTask task);

    void finish();

    void reset();
}
