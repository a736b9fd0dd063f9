/*
 * Wraps a native binary-patch routine that builds a new APK from an old one plus a patch file. The
 * native library is loaded once, when the class is initialized, and the outcome is stored in
 * UpgrageModleHelper.sIsSupportPatch, which applyPatch checks before every call.
 */
package com.evmerel.appstore.download;

import com.vivo.upgradelibrary.UpgrageModleHelper;
import com.vivo.upgradelibrary.log.LogPrinter;

public class BspatchApk {

    public static final String TAG = "BspatchApk";

    public static boolean mHasLoad = true;

    static {
        try {
            System.loadLibrary("BspatchApk");
            UpgrageModleHelper.sIsSupportPatch = true;
        } catch (Throwable e) {
            LogPrinter.print(TAG, "loadLibrary failed, stack:" + e);
            UpgrageModleHelper.sIsSupportPatch = false;
        }
    }

    public static boolean getLoadStatus() {
        return mHasLoad;
    }

    private native int applyPatchToOldApk(String oldApkPath, String newApkPath, String patchPath);

    /**
     * Returns -1 when patching is unsupported or the native call throws; otherwise it returns the
     * native result unchanged.
     */
    public int applyPatch(String oldApkPath, String newApkPath, String patchPath) {

        if (!UpgrageModleHelper.sIsSupportPatch) {
            return -1;
        }

        try {
            return applyPatchToOldApk(oldApkPath, newApkPath, patchPath);
        } catch (Throwable e) {
            LogPrinter.print(TAG, "applyPatch error.", e.getMessage());
        }

        return -1;
    }

}
