/*
 * Reads the IMEI through TelephonyManager and checks whether an identifier string holds at least
 * one character other than '0'.
 */
package com.vivo.upgradelibrary.normal.device;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备标识：读取 IMEI，并判断标识是否有效（非空且不全为 0）
 */
public final class DeviceIdUtils {

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null service, a null IMEI and any exception all become an empty string, so
            // getDeviceId never returns null.
            String deviceId = manager == null ? null : manager.getImei();
            return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * E.g. "000" returns false and "0010" returns true at its third character; null and "" return
     * false before the loop.
     */
    public static boolean isValidDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        for (int i = 0; i < deviceId.length(); i++) {
            if (deviceId.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }
}
