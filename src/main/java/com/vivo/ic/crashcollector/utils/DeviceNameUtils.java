/*
 * Builds a display name for the device from system properties, falling back to the build model,
 * and provides the reflective wrapper that reads those properties.
 */
package com.vivo.ic.crashcollector.utils;

import android.os.Build;
import android.text.TextUtils;

public final class DeviceNameUtils {
  public static String getDeviceName() {
    String deviceName = "unknown";
    String internetName = DeviceNameUtils.getSystemProperty("ro.vivo.internet.name",
        "unknown");

    // The internet name is tried first, then the market name. Either is prefixed with "vivo "
    // unless it already contains "vivo" in any case, so "X27" becomes "vivo X27". Build.MODEL is
    // used without a prefix.
    if (!TextUtils.isEmpty(internetName) && !"unknown".equals(internetName)) {
      if (!internetName.toLowerCase().contains("vivo")) {
        deviceName = "vivo ".concat(String.valueOf(internetName));
        return deviceName;
      }
      deviceName = internetName;
    } else {
      deviceName = DeviceNameUtils.getSystemProperty("ro.vivo.market.name", "unknown");
      if ("unknown".equals(deviceName) || TextUtils.isEmpty(deviceName)) {
        deviceName = Build.MODEL;
        return deviceName;
      }

      if (!deviceName.toLowerCase().contains("vivo")) {
        deviceName = "vivo ".concat(String.valueOf(deviceName));
      }
    }
    return deviceName;
  }

  public static String getSystemProperty(String key, String defaultVal) {
    String value = defaultVal;
    try {
      Class<?> clazz = Class.forName("android.os.SystemProperties");
      // Reads through the hidden SystemProperties.get(String) by reflection; a failure, a null or
      // an empty value yields defaultVal.
      value = (String) clazz.getMethod("get", String.class).invoke(null, key);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (value == null || value.length() == 0) {
      return defaultVal;
    }
    return value;
  }
}
