/*
 * Gathers device facts for the upgrade library. These cover system properties, settings, build
 * number, marketing name, device type, screen size, power and night mode, and chipset platform
 * with multi-SIM support. Most lookups reflect on hidden Android classes and fall back to defaults
 * on failure. Build number and device type are cached in static fields. The static initializer
 * sets the platform and multi-SIM flags once when the class loads.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class SystemUtils {
    /**
     * These are non-final, so they are not compile-time constants; they are assigned in textual
     * order before the static block at the end reads them.
     */
    public static String solutionProperty = "ro.vivo.product.solution";
    public static String QCOM_PLATFORM = "QCOM";
    public static String MTK_PLATFORM = "MTK";
    public static String emptyStringA = "";
    public static String emptyStringB = "";
    public static String buildNumber;
    public static String deviceType;
    public static final byte[] lockObject = new byte[0];
    /**
     * Evaluated once at class load; the default "no" makes an unreadable property count as not
     * CTCC.
     */
    public static final boolean isCtccOperator = getPropertyOrDefault("ro.vivo.op.entry", "no").contains("CTCC");
    /**
     * Computed once at class load, so initializing SystemUtils depends on the module bridge's data
     * provider.
     */
    public static final String encodedDefaultId = ModuleBridgeManager.getInstance().getDataProvider().getUrl("123456789012345");
    public static String solutionName;
    public static boolean isQcom;
    public static boolean isMtk;
    public static boolean isMultiSim;

    public static String getPropertyOrDefault(String key, String defaultValue) {
        String value;
        try {
            // Uses the one-argument get; a null or empty result and any reflection failure all map
            // to defaultValue.
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
        } catch (Exception e) {
            Log2.warn("SystemUtils", "Exception:" + e, e);
            value = defaultValue;
        }
        return (value == null || value.length() == 0) ? defaultValue : value;
    }

    public static boolean isSystemUid(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // uid % 100000 strips the per-user offset; 1000 is the system uid, so 1001000 also
            // matches.
            if (packageManager.getApplicationInfo(context.getPackageName(), 128).uid % 100000 == 1000) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log2.warn("SystemUtils", "getuid : Exception:" + e);
        }
        return false;
    }

    public static int getTrafficUpgradeState(Context context) {
        // Settings.Global exists from API 17, so older releases report 0 without querying.
        if (Build.VERSION.SDK_INT < 17) {
            return 0;
        }
        try {
            // 0 is both the default for an unset value and the error result.
            return Settings.Global.getInt(context.getContentResolver(), "setting.status.trafficupgrade.io", 0);
        } catch (Exception e) {
            Log2.warn("SystemUtils", "getTrafficUpgradeStateException:" + e);
            return 0;
        }
    }

    public static boolean isLowPowerMode(Context context) {
        if (context == null) {
            return false;
        }
        // Outside that OS branch, the vendor setting power_save_type is read; only the value 2
        // counts as low power, and an unset setting defaults to 1.
        if (!RomInfo.isVos2()) {
            try {
                if (Settings.System.getInt(context.getContentResolver(), "power_save_type", 1) == 2) {
                    return true;
                }
            } catch (Exception e) {
                Log2.warn("SystemUtils", "checkLowPowerMode : Exception:" + e);
            }
            return false;
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService("power");
            // PowerManager.isPowerSaveMode needs API 21, hence this check before it.
            if (Build.VERSION.SDK_INT < 21) {
                return false;
            }
            if (powerManager != null) {
                return powerManager.isPowerSaveMode();
            }
            return false;
        }
    }

    public static boolean isMultiSimDevice() {
        boolean multiSim;
        try {
            // From SDK 29 on this reports false without probing; below it, the hidden
            // TelephonyManager.getDefault and isMultiSimEnabled are called reflectively, and any
            // exception also gives false.
            if (Build.VERSION.SDK_INT < 29) {
                Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                Method method = telephonyClass.getMethod("getDefault", new Class[0]);
                if (method != null) {
                    Object invoke = method.invoke(null, new Object[0]);
                    Method method2 = telephonyClass.getMethod("isMultiSimEnabled", new Class[0]);
                    if (method2 != null) {
                        multiSim = ((Boolean) method2.invoke(invoke, new Object[0])).booleanValue();
                        return multiSim;
                    }
                }
            }
            multiSim = false;
            return multiSim;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getBuildNumber() {
        // Cached once non-empty; an exception leaves it empty, so the next call tries again.
        if (TextUtils.isEmpty(buildNumber)) {
            try {
                Method accessibleMethod = RomInfo.getAccessibleMethod(Class.forName("android.os.SystemProperties"), "get", new Class[]{String.class, String.class});
                // Precedence: the net-access build version when ro.vivo.net.entry is "yes", then
                // the operator build version for CMCC entries, then ro.build.version.bbk adjusted
                // by customization; each falls back to Build.DISPLAY.
                if ("yes".equals((String) accessibleMethod.invoke(null, new Object[]{"ro.vivo.net.entry", "no"}))) {
                    buildNumber = (String) accessibleMethod.invoke(null, new Object[]{"ro.build.netaccess.version", Build.DISPLAY});
                } else {
                    String opEntry = (String) accessibleMethod.invoke(null, new Object[]{"ro.vivo.op.entry", "no"});
                    // Parsed as (non-empty and contains CMCC_RW) or equals CMCC, so both
                    // "CMCC_RW1" and "CMCC" take the operator version.
                    if (!TextUtils.isEmpty(opEntry) && opEntry.contains("CMCC_RW") || "CMCC".equals(opEntry)) {
                        buildNumber = (String) accessibleMethod.invoke(null, new Object[]{"ro.vivo.op.entry.version", Build.DISPLAY});
                    } else {
                        String version = (String) accessibleMethod.invoke(null, new Object[]{"ro.build.version.bbk", Build.DISPLAY});
                        String customize = (String) accessibleMethod.invoke(null, new Object[]{"ro.product.customize.bbk", "N"});
                        // Only versions containing an underscore are rewritten, and only at the
                        // first underscore: "X_1.0" with CN-DX becomes "X-DX_1.0". Model PD1421
                        // under CN-YD instead swaps PD1421D for PD1421L. Customizations other than
                        // the four listed leave the version unchanged.
                        if (version.indexOf("_") >= 0) {
                            if ("CN-YD".equals(customize)) {
                                if ("PD1421".equals((String) accessibleMethod.invoke(null, new Object[]{"ro.vivo.product.model", "unknown"}))) {
                                    version = version.replaceFirst("PD1421D", "PD1421L");
                                } else {
                                    version = version.replaceFirst("_", "-YD_");
                                }
                            } else if ("CN-DX".equals(customize)) {
                                version = version.replaceFirst("_", "-DX_");
                            } else if ("CN-YD-A".equals(customize)) {
                                version = version.replaceFirst("_", "-YD-A_");
                            } else if ("CN-YD-B".equals(customize)) {
                                version = version.replaceFirst("_", "-YD-B_");
                            }
                        }
                        buildNumber = version;
                    }
                }
            } catch (Exception e) {
                Log2.warn("SystemUtils", "getBuildNumber error ");
            }
        }
        return buildNumber;
    }

    public static String getInternetName() {
        // Example: "X27" becomes "vivo X27", while "VIVO X27" stays as is because the check
        // ignores case. A missing internet name moves to the market name, which gets the same
        // treatment. If that is missing too, Build.MODEL is returned without a prefix.
        String propertyOrDefault = getPropertyOrDefault("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(propertyOrDefault) || "unknown".equals(propertyOrDefault)) {
            String propertyOrDefault2 = getPropertyOrDefault("ro.vivo.market.name", "unknown");
            if ("unknown".equals(propertyOrDefault2) || TextUtils.isEmpty(propertyOrDefault2)) {
                propertyOrDefault2 = Build.MODEL;
            } else if (!propertyOrDefault2.toLowerCase().contains("vivo")) {
                propertyOrDefault2 = "vivo " + propertyOrDefault2;
            }
            return propertyOrDefault2;
        } else if (propertyOrDefault.toLowerCase().contains("vivo")) {
            return propertyOrDefault;
        } else {
            return "vivo " + propertyOrDefault;
        }
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // Never null, so callers can compare or concatenate it directly.
        return manufacturer == null ? "" : manufacturer;
    }

    public static String getDeviceType() {
        // Cached after the first call; a failed or empty reflective lookup defaults to "phone",
        // which is then cached too.
        if (!TextUtils.isEmpty(deviceType)) {
            return deviceType;
        }
        try {
            Method declaredMethod = Class.forName("android.util.FtDeviceInfo").getDeclaredMethod("getDeviceType", new Class[0]);
            declaredMethod.setAccessible(true);
            deviceType = (String) declaredMethod.invoke(null, new Object[0]);
        } catch (Exception e) {
            Log2.info("SystemUtils", "getDeviceType is not rom ");
        }
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "phone";
        }
        return deviceType;
    }

    public static boolean isSmallScreen(Context context) {
        try {
            // A height of 1000 pixels or less counts as small; a null context or any other failure
            // gives false.
            if (context.getResources().getDisplayMetrics().heightPixels <= 1000) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNightModeOn(Context context) {
        int intSetting = SystemSettingUtils.getIntSetting(context.getContentResolver(), "vivo_nightmode_used");
        Log2.info("SystemUtils", "nightMode is " + intSetting);
        // getIntSetting yields -2 for an unset setting, so only an explicit 1 means on.
        return intSetting == 1;
    }

    static {
        // Runs after all the field initializers above it. Example: a solution property of "MTK"
        // sets isMtk and, below API 21, takes the MTK branch.
        String propertyOrDefault = getPropertyOrDefault(solutionProperty, "");
        solutionName = propertyOrDefault;
        isQcom = QCOM_PLATFORM.equals(propertyOrDefault);
        isMtk = MTK_PLATFORM.equals(solutionName);
        // Below API 21 the probe depends on the chipset. MTK builds read MTK_GEMINI_SUPPORT from a
        // new FeatureOption instance, and QCOM builds ask MSimTelephonyManager. Any other platform
        // leaves isMultiSim false.
        if (Build.VERSION.SDK_INT < 21) {
            if (isMtk) {
                try {
                    Class<?> featureOptionClass = Class.forName("com.mediatek.common.featureoption.FeatureOption");
                    Field declaredField = featureOptionClass.getDeclaredField("MTK_GEMINI_SUPPORT");
                    declaredField.setAccessible(true);
                    isMultiSim = declaredField.getBoolean(featureOptionClass.newInstance());
                    featureOptionClass.getDeclaredField("MTK_VT3G324M_SUPPORT").setAccessible(true);
                } catch (Exception e) {
                    Log2.warn("SystemUtils", "Exception Exception:" + e);
                }
            } else if (isQcom) {
                isMultiSim = false;
                try {
                    Class<?> telephonyClass = Class.forName("android.telephony.MSimTelephonyManager");
                    Method method = telephonyClass.getMethod("getDefault", new Class[0]);
                    if (method != null) {
                        Object invoke = method.invoke(null, new Object[0]);
                        Method method2 = telephonyClass.getMethod("isMultiSimEnabled", new Class[0]);
                        if (method2 != null) {
                            isMultiSim = ((Boolean) method2.invoke(invoke, new Object[0])).booleanValue();
                        }
                    }
                } catch (Exception e2) {
                    Log2.warn("SystemUtils", "Exception qcom errorException:" + e2);
                }
            }
        } else {
            // From API 21 on, isMultiSimDevice decides, and it can report true only below SDK 29.
            isMultiSim = isMultiSimDevice();
        }
        Log2.info("SystemUtils", "isMtk " + isMtk + " isMulSimCard " + isMultiSim);
    }
}
