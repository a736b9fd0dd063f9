/*
 * Static helpers that answer device questions: Android version thresholds, hardware platform,
 * manufacturer, whether a package carries the system flag, and the value of one install-policy
 * system property. Lookups that can throw, such as package queries and reflective property reads,
 * catch the exception, log it through InstallLog and fall back to false, null or the string "-1",
 * so callers get a plain answer instead of an exception. isSystemApplication chains into
 * isSystemAppPackage and then getApplicationInfo2, and isNewInstallPolicy reads its value through
 * getSystemProperty.
 */
package com.vivo.game.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.lang.reflect.Method;

/**
 * description: 设备相关工具类
 */
public class DeviceUtils {
    public static final String TAG = "InstallUtils";
    /**
     * API level 26 is Android O; isAboveOreo compares against it with a strict greater-than.
     */
    public static final int ANDROID_O_API = 26;
    public static final int POLICY_ENABLED = 1;
    public static final String FULL_PERMISSION_MODE = "777";
    /**
     * System property read by isNewInstallPolicy; the policy counts as on only when the property
     * equals the text of POLICY_ENABLED, that is "1".
     */
    public static final String INSTALL_POLICY_KEY = "persist.sys.new.install.policy";

    /**
     * Delegates to isSystemAppPackage with the caller's own package name, so a failed package
     * lookup also yields false.
     */
    public static boolean isSystemApplication(Context context) {
        if (context == null) {
            InstallLog.info(TAG, "isSystemApplication context null");
            return false;
        }
        return isSystemAppPackage(context, context.getPackageName());
    }

    public static boolean isLollipopOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        return false;
    }

    public static boolean isAboveOreo() {
        // Strictly greater: API 26 itself returns false and only 27 and up return true, unlike
        // isOreoOrLater, which accepts 26.
        return Build.VERSION.SDK_INT > ANDROID_O_API;
    }

    public static boolean isOreoOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        return false;
    }

    public static boolean isQOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return false;
    }

    public static boolean isNougatOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是高通平台
     */
    public static boolean isQualcommPlatform() {
        // String.matches needs the whole HARDWARE value to equal "qcom", so a value such as
        // "qcom-x" or "QCOM" gives false.
        if (Build.HARDWARE.matches("qcom")) {
            InstallLog.debug(TAG, "Qualcomm platform");
            return true;
        }
        return false;
    }

    public static boolean isNewInstallPolicy() {
        String policy = getSystemProperty(INSTALL_POLICY_KEY);
        // getSystemProperty returns "-1" when the property is missing or unreadable, so an absent
        // property reads as disabled instead of failing.
        return String.valueOf(POLICY_ENABLED).equals(policy);
    }

    public static boolean isVivoManufacturer() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            InstallLog.info(TAG, "Build.MANUFACTURER is null");
            return false;
        }
        InstallLog.info(TAG, "Build.MANUFACTURER is " + Build.MANUFACTURER);
        // The check ignores case: the lower-cased manufacturer passes if it contains the first
        // marker anywhere or begins with the second.
        return Build.MANUFACTURER.toLowerCase().contains("bbk") || Build.MANUFACTURER.toLowerCase().startsWith("vivo");
    }

    public static boolean isVivoDevice() {
        return isVivoManufacturer();
    }

    // 判断某个程序是否为系统程序
    public static boolean isSystemAppPackage(Context context, String packageName) {
        boolean result = false;
        try {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            ApplicationInfo appInfo = getApplicationInfo2(packageName, context);
            // 判断是否是系统程序
            if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                result = true;
            }
        } catch (Exception e) {
            InstallLog.error(TAG, "isSystemApplication error: " + e.getMessage(), e);
        }
        return result;
    }

    public static ApplicationInfo getApplicationInfo2(
            String packageName, Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo app = null;
        try {
            // Flag 0 requests no extra metadata; an unknown package throws NameNotFoundException,
            // which is caught here so the method returns null instead.
            app = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            InstallLog.error(TAG, "generateAppInfo error: " + e.getMessage(), e);
        }
        return app;
    }

    @TargetMarker
    public static String getSystemProperty(String key) {
        String prop = "-1";
        try {
            // android.os.SystemProperties is hidden from the public SDK, so its static get(String)
            // is reached through reflection and invoked with a null receiver.
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class});
            prop = (String) method.invoke(null, key);

        } catch (Exception e) {
            InstallLog.error(TAG, "getSystemProperties error: " + e.getMessage(), e);
        }

        // Both a failed reflective call and a null or empty value collapse to "-1", so callers
        // never receive null or an empty string.
        if (prop == null || prop.length() == 0) {
            prop = "-1";
        }
        return prop;
    }

    /**
     * Closes the stream if there is one and logs any close failure without rethrowing, so a call
     * inside a finally block cannot throw a second exception over the first.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            InstallLog.error(TAG, "closeQuietly error: " + e.getMessage(), e);
        }
    }
}
