package com.vivo.analytics.core.util;

import android.os.Build;

import com.vivo.analytics.core.cache.FeatureSwitch;

/** What kind of device and SDK variant the events come from. */
public final class DeviceType {
    private DeviceType() {
    }

    /** The upload protocol of this SDK version. */
    public static int getProtocolType() {
        return 1;
    }

    /** The region the app's configured urls are looked up under. */
    public static String getRegionCode() {
        // India is checked before the overseas switch, so an India build gives "IN" even with the
        // switch on. Otherwise the result is "CN".
        return FeatureSwitch.isIndiaProduct() ? "IN" : (FeatureSwitch.isEnabled() ? "OVERSEA" : "CN");
    }

    public static String getDevType() {
        return DeviceProperties.IS_VIVO_DEVICE ? "vivo" : "other";
    }

    public static String getOsType() {
        return "android";
    }

    /** Devices whose phone identifiers cannot be read by apps (Android 10 and later). */
    public static boolean isSpecial() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isSupportedDevice() {
        return DeviceProperties.IS_VIVO_DEVICE;
    }
}
