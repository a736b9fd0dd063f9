/*
 * Caches device identifiers in static fields and reads each one lazily through DeviceIdReader on
 * first need. getDeviceAvalidIds reads an Ids object and stores its vaid, oaid and aaid through
 * StringResolver. If reading or storing throws, the exception is logged and whatever ids holds,
 * possibly null, is returned.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtil;

public class DeviceIds {
    public static String imei = "";
    public static String ufsid = "";
    public static String uniqueId = "";

    public static String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = PriceFormatter.generateUniqueId();
        }
        return uniqueId;
    }

    public static DeviceIdClient.Ids getDeviceAvalidIds(Context context) {
        DeviceIdClient.Ids ids = null;
        try {
            ids = DeviceIdReader.readIds(context);
            StringResolver stringResolver = new StringResolver(context);
            stringResolver.putString("vaid", ids.getVaid());
            stringResolver.putString("oaid", ids.getOaid());
            stringResolver.putString("aaid", ids.getAaid());
            return ids;
        } catch (Exception e) {
            LogUtil.error("Device", "getDeviceAvalidIds Exception : " + e.toString());
            return ids;
        }
    }

    public static String getImei(Context context) {
        // The cache is tried first, so DeviceIdReader is called only while imei is empty.
        if (TextUtils.isEmpty(imei)) {
            LogUtil.debug("Device", "getImei, try to get imei..");
            imei = DeviceIdReader.readImei(context);
        }
        // Below API 29, an empty read is replaced by the fixed fifteen-digit string and cached, so
        // it is not re-read. From API 29 on, that same string is answered with an empty result
        // while the cache keeps it.
        if (Build.VERSION.SDK_INT < 29) {
            if (TextUtils.isEmpty(imei)) {
                imei = "123456789012345";
            }
        } else if ("123456789012345".equals(imei)) {
            return "";
        }
        return imei;
    }

    public static String getUfsid(Context context) {
        // The restriction check runs before the cache, so even a cached ufsid is withheld while
        // IdAccessPolicy reports a restriction.
        if (IdAccessPolicy.isRestricted(context)) {
            LogUtil.info("Device", "getUfsid, can not use..");
            return "";
        }
        if (TextUtils.isEmpty(ufsid)) {
            ufsid = DeviceIdReader.readUfsid();
        }
        return ufsid;
    }
}
