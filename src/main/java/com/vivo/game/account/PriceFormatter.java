package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageManager;

/** Helpers of the union SDK about the game and the union app on the device. */
public class PriceFormatter {
    /**
     * The union app's package name, as isAvailable looks it up.
     */
    public static final String UNION_APP = "com.vivo.sdkplugin";

    /** Whether the union app is installed. */
    public static boolean isAvailable() {
        // With no context yet, the union app counts as not installed.
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        try {
            // On Android 11 and later, the package must be visible to this app or it reads as
            // absent.
            context.getPackageManager().getPackageInfo(UNION_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A game reached through the union app is first party; otherwise it is a third-party game. */
    public static boolean isFirstParty() {
        // Tracks isAvailable exactly, so the answer changes when the union app is installed or
        // removed.
        return isAvailable();
    }

    /** A price as a plain decimal string without redundant zeros ("6.00" gives "6"); other text stays. */
    public static String format(String price) {
        if (price == null) {
            return null;
        }
        try {
            // " 6.50 " gives "6.5", "100" stays "100" (toPlainString, not "1E+2"), "0.00" gives
            // "0", and "abc" comes back as "abc".
            return new java.math.BigDecimal(price.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** "true"/"1" and "false"/"0" (any case); def for anything else. */
    public static boolean parseBoolean(String value, boolean def) {
        // Null, or "true" with surrounding spaces, falls through to def.
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    public static int parseIntOrDefault(String value, int def) {
        try {
            // " 7 " gives 7. Null, blank, non-numeric or out-of-int-range text gives def.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Ends the game's process. */
    public static void exitGame() {
        // The process is killed at once, so onDestroy and similar callbacks do not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
