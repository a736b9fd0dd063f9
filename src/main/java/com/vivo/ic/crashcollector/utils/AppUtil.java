/*
 * Holds two device checks: whether the running app carries the system flag (false without a
 * context or ApplicationInfo), and the vendor's internal model from a system property.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppUtil {
    public static boolean isSystemApp(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /** The vendor's internal model name (ro.vivo.product.model), empty on other phones. */
    public static String getInnerModel() {
        return DeviceNameUtils.getSystemProperty("ro.vivo.product.model", "");
    }
}
