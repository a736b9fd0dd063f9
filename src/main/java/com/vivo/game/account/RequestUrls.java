/*
 * Builds the request URLs for three hosts once, at class load, and offers URL encode and decode
 * helpers for UTF-8. A non-null casual.server system property replaces every host default.
 */
package com.vivo.game.account;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class RequestUrls {

    /** The setting casual.server, when given, is the one server of every union host. */
    public static final String serverSetting = System.getProperty("casual.server");

    /**
     * The host fields are not final, but the final URLs below are joined when the class is
     * initialised. Reassigning a host afterwards does not change the URLs that were already built
     * from it.
     */
    public static String payHost = serverSetting != null ? serverSetting : "https://pay.example";

    public static String jointHost = serverSetting != null ? serverSetting : "https://joint.example";

    public static String jointAccountHost = serverSetting != null ? serverSetting : "https://joint-account.example";

    //报告用户订单通道信息
    public static final String reportChannelInfoUrl = payHost + "/vcoin/reportchannelinfo";

    //查询通用配置
    public static final String commonConfigUrl = jointHost + "/base/commonConfig";

    //查询用户没有上报的道具信息
    public static final String queryNotReportUrl = payHost + "/prop/queryNotReport";

    //上报道具接口
    public static final String reportPropUrl = payHost + "/prop/report";

    //通知联盟盟友登陆成功接口
    public static final String gameLoginUrl = jointAccountHost + "/account-event/union/game-login";

    public static final String gameEchoUrl = jointAccountHost + "/account-event/union/game-echo";

    private static final String UTF_8 = "UTF-8";

    /**
     * Null or empty input gives "". If encoding throws, the stack trace is printed and "" is
     * returned. A space becomes "+", so "a b" encodes to "a+b".
     */
    public static String encode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String result = "";
        try {
            result = URLEncoder.encode(value, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Mirrors encode: null, empty or failing input gives "". A "+" decodes back to a space, so
     * "a+b" gives "a b".
     */
    public static String decode(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String result = "";
        try {
            result = URLDecoder.decode(value, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
