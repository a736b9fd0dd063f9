/*
 * Asks a remote attribution service for the channel of a package and hands the result to a
 * ChannelCallback. requestChannelInfoAfterInit first waits for device identifiers to load, then
 * calls requestChannelInfo. That method builds request parameters from the package name, the
 * device identifiers and the logged-in user's openId, sends them asynchronously and parses the
 * JSON reply into a KeyValueEntry. The callback receives the channel string on success, and an
 * empty string on an empty package name, a request error or an unexpected response type; with a
 * null context it is not called at all.
 */
package com.vivo.game.account;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 运营归因网络请求
 */
public class NetChannelReader {
    // 地址
    private static final String URL = "https://attribution.example/ops/getAttributionInfo";
    /**
     * 日志标识
     */
    public static final String TAG = "NetChannelReader";

    /**
     * 请求包名
     */
    public static final String KEY_PACKAGE_NAME = "packageName";
    /**
     * 返回码
     */
    public static final String KEY_CODE = "code";
    /**
     * openId
     */
    public static final String KEY_OPEN_ID = "openId";
    /**
     * 提示信息
     */
    public static final String KEY_MSG = "msg";
    /**
     * 返回数据
     */
    public static final String KEY_DATA = "data";


    /**
     * 获取渠道号，在获取deviceInfo之后请求
     */
    public static void requestChannelInfoAfterInit(final Context context, final String pkgName, final ChannelCallback callback) {
        DeviceIdLoader.load(context, new DeviceIdProvider.Listener() {
            @Override
            public void onLoaded(DeviceIdProvider.DeviceInfo deviceInfo) {
                // The loaded device info is not used here; its arrival only signals that the
                // identifiers read by fillDeviceParams can now be fetched.
                requestChannelInfo(context, pkgName, callback);
            }
        });

       }




    /**
     * 获取渠道号
     */
    public static void requestChannelInfo(Context context, String pkgName, final ChannelCallback callback) {
        // 参数：包名
        if (TextUtils.isEmpty(pkgName)) {
            if (callback != null) {
                // Reports an empty channel before returning, so the caller still hears back.
                callback.onResult("");
            }
            LogUtil.error(TAG, "requestChannelInfo, pkgName is null");
            return;
        }


        if (context == null) {
            // Unlike the empty-package case, this returns without invoking the callback.
            LogUtil.error(TAG, "requestChannelInfo, context is null");
            return;
        }


        HashMap<String, String> params = new HashMap<>();
        params.put(KEY_PACKAGE_NAME, pkgName);

        fillDeviceParams(context, pkgName, params);


        RequestSender.requestAsync(URL, params, new RequestCallback() {

            @Override
            public void onSuccess(BaseResponse response) {
                String channel = "";
                // Any response other than a KeyValueEntry leaves channel as the empty string.
                if (response instanceof KeyValueEntry) {
                    KeyValueEntry entry = (KeyValueEntry) response;
                    // 返回通道
                    channel = entry.getName();
                    // 是否有通道
                    boolean hasChannel = !TextUtils.isEmpty(channel);
                    // hasChannel is only logged; an empty channel is still passed to the callback.
                    LogUtil.info("NetChannelReader", "requestChannelInfo, msg = " + entry.getValue() + ", code = " + entry.getCode() + ", hasChannel = " + hasChannel);
                } else {
                    // 数据不正常
                    LogUtil.warn(TAG, "requestChannelInfo, entity parse error!");
                }
                if (callback != null) {
                    callback.onResult(channel);
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                // The error object may be null; only the logging depends on it, and the callback
                // still gets an empty channel.
                if (errorResult != null) {
                    LogUtil.error(TAG, "requestChannelInfo, error = " + errorResult.getErrorMessage() + ", error code = " + errorResult.getErrorCode());
                }
                if (callback != null) {
                    callback.onResult("");
                }
            }

        }, new ResponseParser2() {
            /**
             * 数据解析
             */
            @Override
            public BaseResponse parse(JSONObject result) {
                KeyValueEntry entry = new KeyValueEntry();
                // A null result still yields a new, unfilled entry, so onSuccess runs with
                // whatever that entry holds by default.
                if (result != null) {
                    // If parsing fails part way, the fields set before the failure are kept and
                    // the entry is still returned.
                    try {
                        // Reply mapping: code to code, msg to value, data to name, which onSuccess
                        // reads as the channel.
                        entry.setCode(JsonUtils.getInt(result, KEY_CODE));
                        entry.setValue(JsonUtils.getString(result, KEY_MSG));
                        entry.setName(JsonUtils.getString(result, KEY_DATA));
                    } catch (Exception e) {
                        LogUtil.error(TAG, "parseData, data parse error!", e);
                    }
                }
                return entry;
            }
        });
    }

    /**
     * 填充设备参数
     */
    public static void fillDeviceParams(Context context, String pkgName, HashMap<String, String> params) {
        // Errors while reading device identifiers are caught and logged, so the openId step below
        // still runs.
        try {
            String imei = DeviceIds.getImei(context);
            DeviceIdProvider.DeviceInfo deviceInfo = DeviceIds.getDeviceAvalidIds(context);
            String vaid = null;
            String oaid = null;
            if (deviceInfo != null) {
                vaid = deviceInfo.getVaid();
                oaid = deviceInfo.getOaid();
            } else {
                LogUtil.error(TAG, "requestChannelInfo, getDeviceAvalidIds is null");
            }
            // The IMEI is sent only when it is non-empty and not equal to the fixed value compared
            // here.
            if (!TextUtils.isEmpty(imei) && !TextUtils.equals(imei, "123456789012345")) {
                params.put("imei", imei);
            }
            // vaid and oaid are added only when non-empty, and a missing one is logged as a
            // warning; a null device info leaves both null.
            if (!TextUtils.isEmpty(vaid)) {
                params.put("vaid", vaid);
            } else {
                LogUtil.warn(TAG, "requestChannelInfo, vaid is null");
            }
            if (!TextUtils.isEmpty(oaid)) {
                params.put("oaid", oaid);
            } else {
                LogUtil.warn(TAG, "requestChannelInfo, oaid is null");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "requestChannelInfo, get device param failed", e);
        }
        // Without user info for this package, no openId key is sent.
        UserInfo userInfo = AccountManager2.getInstance().getUserInfo(pkgName);
        if (userInfo != null) {
            params.put(KEY_OPEN_ID, userInfo.getOpenId());
        } else {
            LogUtil.warn(TAG, "requestChannelInfo, user not login");
        }
    }

}
