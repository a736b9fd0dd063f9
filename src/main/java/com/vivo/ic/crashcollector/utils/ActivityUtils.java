package com.vivo.ic.crashcollector.utils;

import android.app.Activity;

import java.io.File;

public final class ActivityUtils {
    /** "Clear data": removes the app's own data (files, preferences, databases, caches), keeping lib/. */
    public static void recover(Activity activity) {
        File dataDir = new File(activity.getApplicationInfo().dataDir);
        File[] children = dataDir.listFiles();
        // null when the folder cannot be listed; nothing is deleted then.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!"lib".equals(child.getName())) {
                FileUtils.delete(child);
            }
        }
    }
}
