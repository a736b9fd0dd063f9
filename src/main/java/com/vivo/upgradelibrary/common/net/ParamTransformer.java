/*
 * Abstract parameter mapper over type T, sharing a static tag and a per-thread flag seeded by
 * ModuleContextLocal.
 */
package com.vivo.upgradelibrary.common.net;

public abstract class ParamTransformer<T> extends RequestParams {
    public static String sessionTag = "";

    public static final ThreadLocal<Integer> threadLocalFlag = new ModuleContextLocal();

    public abstract T transform(T params);


    public abstract T transformWithKey(String action, T params);

}
