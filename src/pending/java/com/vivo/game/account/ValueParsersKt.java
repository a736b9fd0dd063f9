/*
 * Static facade whose methods each forward their arguments unchanged to SystemPropertyParsersKt or
 * SystemInfoKt and return that result as it is.
 */
package com.vivo.game.account;

public final class ValueParsersKt {
    public static final int parseInt(@NonNull String key, int defaultValue, int min, int max) {
        return SystemPropertyParsersKt.parseInt(key, defaultValue, min, max);
    }

    public static final long parseLong(@NonNull String key, long defaultValue, long min, long max) {
        return SystemPropertyParsersKt.parseLong(key, defaultValue, min, max);
    }

    public static final boolean parseBoolean(@NonNull String key, boolean defaultValue) {
        return SystemPropertyParsersKt.parseBoolean(key, defaultValue);
    }

    /**
     * Despite its name, this returns the CPU count reported by SystemInfoKt.
     */
    public static final int getDefaultInt() {
        return SystemInfoKt.getCpuCount();
    }

    /**
     * Annotated nullable, so callers must handle a null property value.
     */
    @Nullable
    public static final String parseString(@NonNull String key) {
        return SystemInfoKt.getSystemProperty(key);
    }

    /**
     * min, max and maskBits pass straight through; this class applies no range or mask check of
     * its own.
     */
    public static int parseIntWithMask(
            String key, int defaultValue, int min, int max, int maskBits, Object obj) {
        return SystemPropertyParsersKt.parseIntWithMask(key, defaultValue, min, max, maskBits, obj);
    }

    public static long parseLongWithMask(
            String key, long defaultValue, long bitsFrom, long bitsTo, int maskBits, Object obj) {
        return SystemPropertyParsersKt.parseLongWithMask(key, defaultValue, bitsFrom, bitsTo, maskBits, obj);
    }
}
