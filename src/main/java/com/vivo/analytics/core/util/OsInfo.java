package com.vivo.analytics.core.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/** The system state the report rules ask about; screen and battery are kept up by DeviceStateMonitor. */
public final class OsInfo {
    /**
     * Volatile, since the receivers write these and other threads read them. Screen on and full
     * battery hold until the first broadcast.
     */
    static volatile boolean screenOn = true;
    static volatile int batteryLevel = 100;

    private OsInfo() {
    }

    public static String getOsName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not in power-save mode.
        return pm != null && pm.isPowerSaveMode();
    }
}
