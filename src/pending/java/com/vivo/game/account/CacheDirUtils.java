/*
 * Picks directories for caches and other files, preferring a folder on external storage when it is
 * mounted and write-external-storage permission is granted, and otherwise falling back to the
 * app's internal cache directory. getCacheDir underlies both the default and the image-cache
 * lookups; the other helpers test storage state themselves and create missing folders with mkdirs.
 */
package com.vivo.game.account;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class CacheDirUtils {
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String UIL_CACHE_DIR_NAME = "uil-images";

    public static File getDefaultCacheDir(Context context) {
        return getCacheDir(context, true);
    }

    public static File getImageCacheDir(Context context) {
        return getSubCacheDir(context, UIL_CACHE_DIR_NAME);
    }

    public static boolean hasStoragePermission(Context context) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return context.checkCallingOrSelfPermission(PERMISSION_WRITE_EXTERNAL_STORAGE) == 0;
    }

    public static File getCacheDir(Context context, boolean preferExternal) {
        File file = null;
        // When AppConfig disables external storage, the external branch is skipped and the
        // internal cache is used.
        if (!AppConfig.getInstance().isExternalStorageDisabled()) {
            String externalStorageState = "";
            // A NullPointerException or IncompatibleClassChangeError from the state query leaves
            // the state empty, which counts as not mounted.
            try {
                externalStorageState = Environment.getExternalStorageState();
            } catch (NullPointerException unused) {
                externalStorageState = "";
            } catch (IncompatibleClassChangeError unused) {
                externalStorageState = "";
            }
            if (preferExternal && "mounted".equals(externalStorageState) && hasStoragePermission(context)) {
                // Returns null if the folder cannot be made, which drops through to the internal
                // cache.
                file = getVivoGameExternalCache();
            }
        }
        if (file == null) {
            file = context.getCacheDir();
        }
        // Last resort when getCacheDir gives null: a path under /data/data built from the package
        // name, returned without creating it.
        if (file == null) {
            String str = "/data/data/" + context.getPackageName() + "/cache/";
            CacheLogger.warn("Can't define system cache directory! '%s' will be used.", str);
            return new File(str);
        }
        return file;
    }

    public static File getExternalDir(Context context, String dir) {
        File externalDirectory;
        File file = null;
        if (("mounted".equals(Environment.getExternalStorageState())) && hasStoragePermission(context)) {
            externalDirectory = new File(Environment.getExternalStorageDirectory(), dir);
        } else {
            externalDirectory = null;
        }

        // A failed mkdirs leaves file null, and an unmounted card leaves the directory null; both
        // end on the internal cache.
        if (externalDirectory == null || externalDirectory.exists() || externalDirectory.mkdirs()) {
            file = externalDirectory;
        }
        if (file == null) {
            file = context.getCacheDir();
        }
        return file;
    }

    public static File getSubCacheDir(Context context, String dir) {
        File defaultCacheDir = getDefaultCacheDir(context);
        File file = new File(defaultCacheDir, dir);
        // If the sub-folder neither exists nor can be made, the parent cache directory is returned
        // instead.
        return (file.exists() || file.mkdir()) ? file : defaultCacheDir;
    }

    public static File getExternalDirIfMounted(Context context, String dir, boolean shouldCreate) {
        File file = null;
        // With shouldCreate false, external storage is not tried and the internal cache directory
        // is returned.
        if (shouldCreate) {
            if ("mounted".equals(Environment.getExternalStorageState()) && hasStoragePermission(context)) {
                file = new File(Environment.getExternalStorageDirectory(), dir);
            }
        }

        if (file == null || !file.exists() && !file.mkdirs()) {
            file = context.getCacheDir();
        }

        return file;
    }

    public static File getVivoGameExternalCache() {
        File file = new File(new File(Environment.getExternalStorageDirectory(), ".VivoGame"), "cache");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                CacheLogger.warn("Unable to create external cache directory");
                return null;
            }
            try {
                // The empty .nomedia file, which makes media scanners skip the folder, is made
                // only when the folder is first created; a failure is logged and the folder is
                // still returned.
                new File(file, ".nomedia").createNewFile();
            } catch (IOException unused) {
                CacheLogger.error("Can't create \".nomedia\" file in application external cache directory");
            }
        }
        return file;
    }
}
