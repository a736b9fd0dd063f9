/*
 * Reads device identity and SIM data, mostly from hidden system properties read through
 * reflection, and writes a SIM summary into system settings. When the hardware property is "qcom",
 * one operator property holds a comma-separated list that is split per SIM; otherwise each SIM has
 * its own property. reportSimInfo counts the SIMs, then stores operator codes, elapsed-realtime
 * timestamps, a count and a state value through SystemSettingUtils, plus the default data slot.
 */
package com.vivo.upgradelibrary.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;

public final class Device {
    public static String getSystemProperty(String str) {
        String value = null;
        try {
            // SystemProperties is hidden API, so it is reached by reflection; any failure is
            // logged and treated as unset.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            value = (String) cls.getMethod("get", new Class[]{String.class}).invoke((Object) null, new Object[]{str});
        } catch (Exception e) {
            Log2.warn("Device", "Exception:" + e, e);
        }
        // An empty value becomes null, so callers only need a null check.
        if (value == null || value.length() == 0) {
            return null;
        }
        return value;
    }

    public static boolean isTablet() {
        return "tablet".equalsIgnoreCase(SystemUtils.getDeviceType());
    }

    public static String getSimOperator() {
        String systemProperty = getSystemProperty("ro.boot.hardware");
        if (systemProperty != null && systemProperty.equals("qcom")) {
            String[] simOperators = getSimOperators();
            if (simOperators == null || simOperators.length <= 0) {
                return null;
            }
            String str = simOperators[0];
            // A null or empty first entry gives null; any other value is returned.
            if (str == null || !str.equals("")) {
                return simOperators[0];
            }
            return null;
        }
        return getSystemProperty("gsm.sim.operator.numeric");
    }

    public static String getSecondSimOperator() {
        String str;
        String systemProperty = getSystemProperty("ro.boot.hardware");
        if (systemProperty != null && systemProperty.equals("qcom")) {
            String[] simOperators = getSimOperators();
            if (simOperators == null || simOperators.length <= 0) {
                return null;
            }
            // One entry is returned as the second SIM too. For example "46000" gives "46000",
            // "46000,46001" gives "46001", and three or more entries give null.
            if (simOperators.length == 1) {
                str = simOperators[0];
            } else if (simOperators.length == 2) {
                str = simOperators[1];
            } else {
                str = null;
            }
            if (str == null || !str.equals("")) {
                return str;
            }
            return null;
        }
        return getSystemProperty("gsm.sim.operator.numeric.2");
    }

    public static String[] getSimOperators() {
        String systemProperty = getSystemProperty("gsm.sim.operator.numeric");
        if (systemProperty == null || systemProperty.length() <= 0) {
            return null;
        }
        // split drops trailing empty strings, so "46000," yields one element while ",46001" yields
        // two, the first empty.
        return systemProperty.split(",");
    }

    public static String getDefaultDataPhoneId() {
        int i;
        try {
            Class<?> cls = Class.forName("android.telephony.SubscriptionManager");
            // Both SubscriptionManager methods are reached by reflection; any failure yields the
            // slot -99, which is returned as the string "-99".
            int intValue = ((Integer) cls.getMethod("getDefaultDataSubId", new Class[0]).invoke((Object) null, new Object[0])).intValue();
            i = ((Integer) cls.getMethod("getSlotId", new Class[]{Integer.TYPE}).invoke((Object) null, new Object[]{Integer.valueOf(intValue)})).intValue();
        } catch (Exception e) {
            Log2.warn("Device", "getDefaultDataPhoneId , " + e);
            i = -99;
        }
        return String.valueOf(i);
    }

    public static void reportSimInfo(Context context) {
        int i;
        ContentResolver contentResolver = context.getContentResolver();
        String systemProperty = getSystemProperty("ro.boot.hardware");
        // Number of sims detected: 0, 1 or 2
        int simFlag = 0;
        // Outside qcom the count is the number of the two per-SIM properties that are set: 0, 1 or
        // 2.
        if (systemProperty == null || !systemProperty.equals("qcom")) {
            String firstOperator = getSystemProperty("gsm.sim.operator.numeric");
            String secondOperator = getSystemProperty("gsm.sim.operator.numeric.2");
            if (firstOperator == null && secondOperator == null) {
                i = 0;
            } else if (firstOperator == null || secondOperator == null) {
                i = 1;
            } else {
                i = 2;
            }
            simFlag = i;
        } else {
            String[] simOperators = getSimOperators();
            if (simOperators != null && simOperators.length > 0) {
                // Any list length other than two counts as one SIM. Two entries with either one
                // empty also count as one, so ",46001" gives 1.
                if (simOperators.length == 1 || simOperators.length != 2) {
                    simFlag = 1;
                } else if (simOperators[0] == null || simOperators[0].equals("") || simOperators[1] == null || simOperators[1].equals("")) {
                    simFlag = 1;
                } else {
                    simFlag = 2;
                }
            }
        }
        // With one SIM, slot 1 keys (st1, sn1) are written if a first operator exists, with
        // sim_state 1. Otherwise slot 2 keys are written with sim_state 2. Two SIMs write both
        // slots with sim_state 3, and zero SIMs write nothing here.
        if (simFlag == 1) {
            String simOperator = getSimOperator();
            if (simOperator != null) {
                SystemSettingUtils.putLongSetting(contentResolver, "st1", SystemClock.elapsedRealtime());
                SystemSettingUtils.putStringSetting(contentResolver, "sn1", simOperator);
                SystemSettingUtils.putIntSetting(contentResolver, "sf", simFlag);
                SystemSettingUtils.putIntSetting(contentResolver, "sim_state", 1);
            } else {
                SystemSettingUtils.putLongSetting(contentResolver, "st2", SystemClock.elapsedRealtime());
                SystemSettingUtils.putStringSetting(contentResolver, "sn2", getSecondSimOperator());
                SystemSettingUtils.putIntSetting(contentResolver, "sf", simFlag);
                SystemSettingUtils.putIntSetting(contentResolver, "sim_state", 2);
            }
        } else if (simFlag == 2) {
            SystemSettingUtils.putLongSetting(contentResolver, "st1", SystemClock.elapsedRealtime());
            SystemSettingUtils.putStringSetting(contentResolver, "sn1", getSimOperator());
            SystemSettingUtils.putLongSetting(contentResolver, "st2", SystemClock.elapsedRealtime());
            SystemSettingUtils.putStringSetting(contentResolver, "sn2", getSecondSimOperator());
            SystemSettingUtils.putIntSetting(contentResolver, "sf", simFlag);
            SystemSettingUtils.putIntSetting(contentResolver, "sim_state", 3);
        }
        // Written in every case, including "-99" when the slot lookup failed.
        SystemSettingUtils.putStringSetting(contentResolver, "ms", getDefaultDataPhoneId());
    }

    public static boolean isVivoDevice() {
        // The name is lower-cased so case does not matter; one token may appear anywhere, the
        // other only at the start.
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            Log2.debug("Device", "Build.MANUFACTURER is null");
            return false;
        } else if (Build.MANUFACTURER.toLowerCase().contains("bbk") || Build.MANUFACTURER.toLowerCase().startsWith("vivo")) {
            return true;
        } else {
            return false;
        }
    }
}
