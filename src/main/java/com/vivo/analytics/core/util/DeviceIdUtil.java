/*
 * Reads the phone's IMEI or serial as text and gives an empty string when the read fails or yields
 * nothing. The form that takes a context stores the application context, so the one-argument form
 * can answer later without a context; before any such call it returns an empty string.
 */
package com.vivo.analytics.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Reads the phone's identifiers (IMEI of slot 0 or 1, serial); "" where the app may not read them. */
public final class DeviceIdUtil {
    private static Context sContext;

    private DeviceIdUtil() {
    }

    public static String getDeviceId(boolean primary) {
        return sContext != null ? getDeviceId(sContext, primary) : "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context, boolean primary) {
        // The context is stored before the read, so even a failed read makes the context-free form
        // usable afterwards.
        sContext = context.getApplicationContext();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // primary picks slot 0; otherwise slot 1 is read.
            String id = tm == null ? null : tm.getImei(primary ? 0 : 1);
            return id != null ? id : "";
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceSerial(Context context) {
        try {
            String serial = Build.getSerial();
            return serial != null && !Build.UNKNOWN.equals(serial) ? serial : "";
        } catch (Throwable e) {
            return "";
        }
    }
}
