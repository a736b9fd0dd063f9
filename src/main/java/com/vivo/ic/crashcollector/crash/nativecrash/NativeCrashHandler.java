/*
 * Bridges Java to the crashcollector JNI library for native crash capture. The library is loaded
 * once, when the class initializes. registerForNativeCrash prepares two directories under the
 * crash directory and hands them, plus a listener, to native code. updateLaunchInfo pushes the
 * current cached info string down, and unregisterForNativeCrash tears registration down. Each
 * native call sits inside a catch of Throwable, so a library that failed to load shows up as a log
 * line rather than a crash.
 */
package com.vivo.ic.crashcollector.crash.nativecrash;

import android.content.Context;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.Logger;
import com.vivo.ic.crashcollector.utils.OnNeListener;

import java.io.File;

public class NativeCrashHandler {
    public final static String TAG = "NativeCrashHandler";
    public Context ctx;

    static {
        try {
            System.loadLibrary("crashcollector");
        } catch (Throwable e) {
            Logger.e(TAG, "init so failed!", e);
        }
    }

    public void registerForNativeCrash(Context ctx, OnNeListener mListener) {
        this.ctx = ctx;
        try {
            // The /debug/ directory goes to native code as neFilePath and the /ne/ directory as
            // coreFilePath; both are created first if absent.
            String neFilePath = CrashUtils.getCrashDirectory() + "/debug/";
            File debugFile = new File(neFilePath);
            if (!debugFile.exists()) {
                debugFile.mkdirs();
            }
            String tombstoneFilePath = CrashUtils.getCrashDirectory() + "/ne/";
            File neFile = new File(tombstoneFilePath);
            if (!neFile.exists()) {
                neFile.mkdirs();
            }
            long handlerOnLoadTime = nRegisterForNativeCrash(tombstoneFilePath, neFilePath, mListener);
            // A zero return is only logged, so a failed registration never throws to the caller.
            if (handlerOnLoadTime == 0) {
                Logger.w(TAG,
                    "Could not register for nativecrash crash"
                        + " as nativeCrashHandler_onLoad was not called in JNI context");
            }
        } catch (Throwable e) {
            Logger.i(TAG, "registerForNativeCrash failed", e);
        }
    }

    public void unregisterForNativeCrash() {
        this.ctx = null;
        try {
            nUnregisterForNativeCrash();
        } catch (Throwable e) {
            Logger.i(TAG, "unregisterForNativeCrash failed", e);
        }
    }

    public void updateLaunchInfo() {
        try {
            nUpdateLaunchInfo(CrashCollector.getInstance().getCacheInfoStr("", ""));
        } catch (Throwable e) {
            Logger.i(TAG, "updateLaunchInfo failed", e);
        }
    }

    public static String getLaunchInfo() {
        return CrashCollector.getInstance().getCacheInfoStr("NE", "");
    }

    private native long nRegisterForNativeCrash(String coreFilePath, String neFilePath, OnNeListener listener);

    private native void nUpdateLaunchInfo(String launchInfo);

    private native void nUnregisterForNativeCrash();

}
