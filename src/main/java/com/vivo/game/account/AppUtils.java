package com.vivo.game.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The game's own union settings, read from its application meta-data. */
public class AppUtils {
    /** Whether the game lets a player in without sign-in (meta-data "canSkipLogin"). */
    public static boolean canSkipLogin(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or a missing key means false.
            return info.metaData != null && info.metaData.getBoolean("canSkipLogin", false);
        } catch (Exception e) {
            // Any failure to read the package info also means false.
            return false;
        }
    }
}
