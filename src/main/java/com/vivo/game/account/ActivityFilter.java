package com.vivo.game.account;

/** Which resumed activities count as the game's own (the SDK's own pages do not). */
public class ActivityFilter {
    public static boolean isAllowed(String className) {
        // null does not count. Any class under the com.vivo.unionsdk. package is the SDK's.
        return className != null && !className.startsWith("com.vivo.unionsdk.");
    }
}
