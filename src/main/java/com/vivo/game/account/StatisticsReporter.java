package com.vivo.game.account;

import android.content.Context;

import java.util.Map;

/** Union SDK events ("key" is the event id); kept in the account log. */
public class StatisticsReporter {
    public static final String TAG = "StatisticsReporter";

    public static void report(Map<String, String> params, Context context) {
        // Nothing is sent anywhere: the event is only written to the account log, after the
        // package name.
        AccountLog.logInfo(TAG, context.getPackageName() + " " + params);
    }

    /** An event of a game (appType, packageName) with one more name/value pair. */
    public static void report(Map<String, String> params, Context context, int appType, String packageName, String name, String value) {
        // Works on a copy, so the caller's map is unchanged. appType and pkgName overwrite any
        // keys of the same names.
        java.util.HashMap<String, String> event = new java.util.HashMap<>(params);
        event.put("appType", String.valueOf(appType));
        event.put("pkgName", packageName);
        // A null name adds no pair; a named pair with a null value is stored as null.
        if (name != null) {
            event.put(name, value);
        }
        report(event, context);
    }

    /** Event key with its values as custom1, custom2, ... */
    public static void reportEvent(Context context, String key, String... values) {
        java.util.HashMap<String, String> event = new java.util.HashMap<>();
        event.put("key", key);
        for (int i = 0; i < values.length; i++) {
            // Numbering starts at 1: two values give custom1 and custom2.
            event.put("custom" + (i + 1), values[i]);
        }
        report(event, context);
    }

    /** The order a pay starts with (event 198's order). */
    public static void recordPayOrder(Context context, PayOrder order) {
        java.util.HashMap<String, String> event = new java.util.HashMap<>(order.toParamMap());
        // Set after the order's own params, so a "key" among them is replaced.
        event.put("key", "pay_order");
        report(event, context);
    }
}
