package com.vivo.game.account;

import android.content.Context;
import android.content.pm.PackageManager;

/** Helpers of the union SDK about the game and the union app on the device. */
public class PriceFormatter {
    public static final String UNION_APP = "com.vivo.sdkplugin";

    /** Whether the union app is installed. */
    public static boolean isAvailable() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(UNION_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A game reached through the union app is first party; otherwise it is a third-party game. */
    public static boolean isFirstParty() {
        return isAvailable();
    }

    /** Ends the game's process. */
    public static void exitGame() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
