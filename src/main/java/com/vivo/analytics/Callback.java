/*
 * Declares the result codes and the one callback through which report outcomes are delivered. Each
 * call carries a code, a message, the affected events and the appId they belong to.
 */
package com.vivo.analytics;

import com.vivo.analytics.core.event.Event;

import java.util.List;

@NoPorGuard
public interface Callback {
    /**
     * 1xx:初始化相关
     * 2xx:事件上报相关
     * 3xx:事件缓存相关
     * 4xx:云控相关
     */

    int CODE_NET_UNAVAILABLE_EXCEPTION = 201;
    int CODE_NET_NO_MATCH_EXCEPTION = 202;
    int CODE_NET_COMPRESS_EXCEPTION = 203;
    int CODE_NET_ENCRYPT_EXCEPTION = 204;
    int CODE_NET_ENCRYPT_LENGTH_EXCEPTION = 205;
    int CODE_NET_HTTP_EXCEPTION = 206;
    int CODE_NET_HTTP_IO_EXCEPTION = 207;
    int CODE_NET_HTTP_ERROR_EXCEPTION = 208;
    int CODE_NET_SERVER_EXCEPTION = 209;
    int CODE_NO_DATA = 210;
    int CODE_NO_JSON_DATA = 211;
    /**
     * In the 1xx to 3xx groups the round value means success: 100, 200 and 300. The 4xx group has
     * no such value.
     */
    int CODE_UPLOAD_SUCCEED = 200;

    int CODE_INIT_SUCCEED = 100;
    int CODE_NULL_APP_ID = 101;
    int CODE_NULL_CONFIG = 102;
    int CODE_NOT_INIT = 103;
    int CODE_NULL_CONTEXT = 104;

    int CODE_SAVE_EXCEPTION = 301;
    int CODE_SAVE_SUCCEED = 300;

    int CODE_NET_LIMIT = 401;
    int CODE_APPID_FORBID = 402;
    int CODE_EVENT_EXCEED_MAX_LENGTH = 403;
    int CODE_INVAID_INTERCEPT = 404;
    int CODE_INVALID_UDID = 405;
    int CODE_DISABLE_UPLOAD = 406;
    int CODE_TRAFFIC_STATUS_LIMITED = 407;
    int CODE_EVENT_FORBID = 408;

    /**
     * This is the only abstract method, so the interface can be implemented with a lambda.
     */
    void onRespond(int code, String msg, List<Event> failEvents, String appId);
}
