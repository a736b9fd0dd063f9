/*
 * One step of the update-check chain; check returns true to let the following step run and false
 * to stop there.
 */
package com.vivo.upgradelibrary.common.levelchain;

import com.vivo.upgradelibrary.common.request.QueryTask;

/**
 * 检查策略接口
 */
public interface Chain<T> {

    boolean check(T t, QueryTask<T> task);
}
