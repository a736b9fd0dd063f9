package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.os.DropBoxManager;

/**
 * Reads the system DropBox (ANR and native crash entries). Every failure, such as a missing
 * READ_LOGS permission, gives null.
 */
public final class DropBoxHelper {
    /**
     * Double-checked locking needs volatile, so a half-built instance is never seen.
     */
    public static volatile DropBoxHelper sInstance;
    private final Context mContext;

    private DropBoxHelper(Context context) {
        mContext = context;
    }

    public static DropBoxHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DropBoxHelper.class) {
                if (sInstance == null) {
                    // The context of the first call wins; later ones are ignored.
                    sInstance = new DropBoxHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /** The first entry of the tag after the time. */
    public DropBoxManager.Entry getEntry(String tag, long time) {
        try {
            DropBoxManager dropBox = (DropBoxManager) mContext.getSystemService(Context.DROPBOX_SERVICE);
            // null when no entry follows; time is in ms since the epoch, and only entries after it
            // count.
            return dropBox == null ? null : dropBox.getNextEntry(tag, time);
        } catch (Exception e) {
            Logger.warn("DropBoxHelper", "getEntry " + e.getMessage());
            return null;
        }
    }

    /** The first entry of any tag after the time. */
    public DropBoxManager.Entry getNextEntry(long time) {
        // A null tag matches every tag.
        return getEntry(null, time);
    }
}
