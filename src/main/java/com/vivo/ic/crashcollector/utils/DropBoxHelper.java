package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.os.DropBoxManager;

/**
 * Reads the system DropBox (ANR and native crash entries). Every failure, such as a missing
 * READ_LOGS permission, gives null.
 */
public final class DropBoxHelper {
    private static volatile DropBoxHelper sInstance;
    private final DropBoxManager mDropBox;

    private DropBoxHelper(Context context) {
        mDropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
    }

    public static DropBoxHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DropBoxHelper.class) {
                if (sInstance == null) {
                    sInstance = new DropBoxHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** The first entry of the tag after the time. */
    public DropBoxManager.Entry getEntry(String tag, long time) {
        try {
            return mDropBox == null ? null : mDropBox.getNextEntry(tag, time);
        } catch (Exception e) {
            Logger.warn("DropBoxHelper", "getEntry " + e.getMessage());
            return null;
        }
    }

    /** The first entry of any tag after the time. */
    public DropBoxManager.Entry getNextEntry(long time) {
        return getEntry(null, time);
    }
}
