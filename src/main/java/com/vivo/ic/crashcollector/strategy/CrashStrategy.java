/*
 * Keeps the crash callback in a static field, so every instance reads and writes one shared
 * callback.
 */
package com.vivo.ic.crashcollector.strategy;

import com.vivo.ic.crashcollector.utils.OnCrashCallBack;

public class CrashStrategy {
    public static OnCrashCallBack sOnCrashCallBack;

    public OnCrashCallBack getOnCrashCallBack() {
        return sOnCrashCallBack;
    }

    public void setOnCrashCallBack(OnCrashCallBack onCrashCallBack) {
        sOnCrashCallBack = onCrashCallBack;
    }
}
