/*
 * Fetches the value from DeviceInfo.getImei, logging any exception and returning a fixed
 * fifteen-digit constant instead.
 */
package com.vivo.game.account;

import android.content.Context;

public class ImeiUtils {
    public static final String TAG = "ImeiUtis";

    public static String getImei(Context context) {
        try {
            return DeviceInfo.getImei(context);
        } catch (Exception e) {
            AccountLog.logError(TAG, "", e);
            return "123456789012345";
        }
    }
}
