package com.vivo.ic.crashcollector.utils;

import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;

import java.io.File;

public final class FileUtils {
    /** The crash lists (vivo.foreground, vivo.backcrash, ...) live in the app's files folder. */
    public static String getFilePath(String fileName) {
        Context context = CrashCollector.getInstance().getContext();
        // Throws if the collector has no context yet.
        return context.getFilesDir() + File.separator + fileName;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles is null for a plain file, so only folders recurse; children go first because a
        // non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Only the result for the file itself is returned; the children's results are ignored.
        return file.delete();
    }
}
