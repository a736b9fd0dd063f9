package com.vivo.ic.crashcollector;

import com.vivo.ic.crashcollector.utils.CrashUtils;
import com.vivo.ic.crashcollector.utils.OnNeListener;

/** Gives the native handler the host app's extra params at the time of a native crash. */
public final class NativeCrashCallback implements OnNeListener {
    public final CrashCollector.SendHandler handler;

    public NativeCrashCallback(CrashCollector.SendHandler handler) {
        this.handler = handler;
    }

    /**
     * Runs on the native crash path; the returned string is what the native handler stores as
     * extra params.
     */
    @Override
    public String onNativeCrash(String tag, String msg) {
        return CrashUtils.executeCrashCallback(tag, msg);
    }
}
