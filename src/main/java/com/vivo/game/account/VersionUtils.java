package com.vivo.game.account;

/**
 * Compares dotted version names ("1.0.9" and "1.1.0") part by part as numbers; a missing part
 * counts as 0 and a part that is no number as 0.
 */
public final class VersionUtils {
    /** The union SDK's version name (its commands carry it as 4742). */
    public static final String SDK_VERSION_NAME = "4.7.4.2";

    private VersionUtils() {
    }

    public static String getSdkVersion(android.content.Context context) {
        // The context is not read; the name is fixed.
        return SDK_VERSION_NAME;
    }

    /** Below 0 when a is older than b, 0 when equal, above 0 when newer. */
    public static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        // Runs to the end of the longer list, so "1.0" and "1.0.0" compare equal. "1.0.9" against
        // "1.1.0" is negative at the second part.
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Integer.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // A part that is not a number, or overflows int, counts as 0, so "1.a" equals "1.0".
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
