/*
 * Stand-in: the phone maker's identifier service (OAID/VAID/AAID/UDID/GUID), a system service of
 * its phones. This machine has no such service: it is not supported and gives no ids.
 */
package com.vivo.identifier;

import android.content.Context;

public final class IdentifierManager {
    private IdentifierManager() {
    }

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOAID(Context context) {
        return null;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }

    public static String getUDID(Context context) {
        return null;
    }

    public static String getGUID(Context context) {
        return null;
    }
}
