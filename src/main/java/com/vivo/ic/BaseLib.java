package com.vivo.ic;

import android.content.Context;

import com.tencent.mmkv.MMKV;

/**
 * Start of the common library: keeps the application context, sets the log tag prefix and opens
 * the key-value storage (MMKV) that the settings live in.
 */
public final class BaseLib {
    private static final String TAG = "BaseLib";
    private static Context sContext;

    private BaseLib() {
    }

    public static void init(Context context, String logPrefix) {
        // Keeping the application context stops the static field from holding an Activity. The
        // passed context is used only when there is none.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        VLog.setPrefix(logPrefix);
        // MMKV must be initialized before any MMKV instance is opened. It returns its root
        // directory, which is logged.
        String root = MMKV.initialize(sContext);
        VLog.d(TAG, "init, mmkv root " + root);
    }

    public static Context getContext() {
        return sContext;
    }
}
