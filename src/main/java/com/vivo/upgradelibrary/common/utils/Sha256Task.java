/*
 * Computes and checks file digests for downloaded updates, either as an AsyncTask that hands a
 * string result to a listener or through static helpers. Digest values come from the module
 * bridge's data provider; the provider's string for a path is treated as that file's digest. The
 * mode fixed at construction chooses the provider lookup for one path, the lookup for all
 * arguments, or the full check. The full check takes {apk or patch path, apk digest, patch digest,
 * ...}, checks the whole apk when the patch digest is empty and uses patch mode otherwise, and
 * returns the apk path on success. A shared lock serialises the patch-mode file checks and
 * deletions.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

import java.util.Arrays;

public final class Sha256Task extends AsyncTask {

    // Guards patch file verification and cleanup
    public static Object lock = new Object();
    /**
     * With no listener, the result is only logged.
     */
    public OnMd5TaskListener listener = null;
    public Mode mode = null;

    public interface OnMd5TaskListener {
        void onMd5Result(String str);
    }

    public final void setOnMd5TaskListener(OnMd5TaskListener onMd5TaskListener) {
        this.listener = onMd5TaskListener;
    }

    public enum Mode {
        GET_MD5,
        GET_MD5_HASH,
        CHECK_MD5
    }

    public Sha256Task(Mode mode) {
        this.mode = mode;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        String[] strArr = (String[]) objArr;
        switch (this.mode) {
            case GET_MD5:
                return ModuleBridgeManager.getInstance().getDataProvider().getString(strArr[0]);
            case GET_MD5_HASH:
                return ModuleBridgeManager.getInstance().getDataProvider().getStrings(strArr);
            case CHECK_MD5:
                return strongCheckMd5(strArr);
            default:
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        // The result is an apk path or a provider value, or null when a check fails.
        String str = (String) obj;
        Log2.info("Md5Task", "Md5Task result is:" + str + "mOnMd5TaskListener:" + this.listener);
        if (this.listener != null) {
            this.listener.onMd5Result(str);
        }
    }

    public static boolean checkApkMd5(String str, String md5) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(md5)) {
            return false;
        }
        // Only .apk paths pass, so a patch path is never accepted as the apk.
        if (!str.endsWith(".apk")) {
            return false;
        }
        return compareFileMd5(str, md5);
    }

    /**
     * Expects at least {apk or patch path, apk md5, patch md5, ...}, all non-empty. Only a correct
     * apk on disk returns true, as callers use the apk path; otherwise the patch is checked and
     * then deleted whether or not it matches.
     */
    public static boolean handlePatchMode(String... strArr) {
        Log2.info("Md5Task", "handlePatchMode:" + Arrays.toString(strArr));
        if (strArr == null || strArr.length < 4) {
            return false;
        }
        for (String item : strArr) {
            if (TextUtils.isEmpty(item)) {
                return false;
            }
        }
        String patchFileName = null;
        String apkFileName;
        // The paired name comes from swapping the extension, so "/d/app.patch" pairs with
        // "/d/app.apk". replace changes every occurrence in the path, not just the suffix. Any
        // other extension leaves apkFileName null.
        if (strArr[0].endsWith(".apk")) {
            patchFileName = strArr[0].replace(".apk", ".patch");
            apkFileName = strArr[0];
        } else if (strArr[0].endsWith(".patch")) {
            patchFileName = strArr[0];
            apkFileName = strArr[0].replace(".patch", ".apk");
        } else {
            apkFileName = null;
        }
        Log2.info("Md5Task", "handlePatchMode apkFileName:" + apkFileName + " patchFileName:" + patchFileName);
        synchronized (lock) {
            // If the apk rebuilt from the patch is already correct, the patch is not looked at.
            if (PathManager.getInstance().fileExists(apkFileName) && checkApkMd5(apkFileName, strArr[1])) {
                Log2.info("Md5Task", "handlePatchMode all mode file is right, return");
                return true;
            }
            if (!PathManager.getInstance().fileExists(patchFileName)) {
                Log2.info("Md5Task", "handlePatchMode patch file" + patchFileName + " not exists");
                return false;
            }
            Log2.info("Md5Task", "handlePatchMode patch file" + patchFileName + " exists");
            if (!compareFileMd5(patchFileName, strArr[2])) {
                Log2.info("Md5Task", "handlePatchMode patch file wrong");
                PathManager.getInstance().deleteFile(patchFileName);
                return false;
            }
            PathManager.getInstance().deleteFile(patchFileName);
            return false;
        }
    }

    public static String toApkFileName(String str) {
        // Matches ".patch" anywhere in the path and replaces every occurrence; other paths come
        // back unchanged.
        if (str.contains(".patch")) {
            return str.replace(".patch", ".apk");
        }
        return str;
    }

    public static boolean compareFileMd5(String str, String md5) {
        String md5Right = ModuleBridgeManager.getInstance().getDataProvider().getString(str);
        Log2.info("Md5Task", "compareFileMd5 md5Right:" + md5Right + " path:" + str + " md5:" + md5);
        // An empty provider digest is a mismatch. The comparison ignores case, so "ABC" equals
        // "abc".
        if (TextUtils.isEmpty(md5Right)) {
            return false;
        }
        if (md5Right.equalsIgnoreCase(md5)) {
            return true;
        }
        return false;
    }

    public static String checkMd5(String... strArr) {
        return strongCheckMd5(strArr);
    }

    public static String strongCheckMd5(String... strArr) {
        Log2.info("Md5Task", "strongCheckMd5:" + Arrays.toString(strArr));
        // Fewer than four arguments return null before any file is read.
        if (strArr == null || strArr.length < 4) {
            return null;
        }
        // An empty patch md5 means the whole apk is checked instead of a patch
        boolean checked = TextUtils.isEmpty(strArr[2]) ? handleAllMode(strArr) : handlePatchMode(strArr);
        // A patch path maps to its apk path. For example {"/d/a.patch", apkDigest, patchDigest, x}
        // returns "/d/a.apk" only when that apk's digest matches.
        return checked ? toApkFileName(strArr[0]) : null;
    }

    public static boolean handleAllMode(String... strArr) {
        Log2.info("Md5Task", "handleAllMode:" + Arrays.toString(strArr));
        // Needs a non-empty path and apk digest; the rest is checked by checkApkMd5.
        if (strArr == null || strArr.length < 2 || TextUtils.isEmpty(strArr[0]) || TextUtils.isEmpty(strArr[1])) {
            return false;
        }
        return checkApkMd5(strArr[0], strArr[1]);
    }
}
