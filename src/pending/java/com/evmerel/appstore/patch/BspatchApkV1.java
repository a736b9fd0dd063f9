/*
 * Implements ApkPatcher by passing target, src and the patch path to a native routine, gated on a
 * static flag. It returns 0xE3 when unsupported, 0xD5 when the call throws, and otherwise the
 * native result.
 */
package com.evmerel.appstore.patch;

import com.vivo.game.account.ApkPatcher;

public class BspatchApkV1 implements ApkPatcher {

    public static boolean isSupported = false;

    @Override
    public boolean isSupported() {
        return isSupported;
    }


    @Override
    public int applyPatch(String target, String src, String patchFileName, boolean ignoreExt) {
        int resultCap = 0;
        if (!isSupported()) {
            resultCap = 0xE3;
            return resultCap;
        }
        try {
            // target is passed as the old APK name and src as the new one, matching the native
            // parameter order.
            resultCap = applyPatchToOldApk(target, src, patchFileName);
        } catch (Throwable E) {
            resultCap = 0xD5;
        }
        return resultCap;
    }

    private native int applyPatchToOldApk(String oldApkFileName, String newApkFileName, String patchFileName);
}
