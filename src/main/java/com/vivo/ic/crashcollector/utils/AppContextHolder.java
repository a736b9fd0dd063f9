/*
 * Holds the application context given to init; getContext returns null before init, and init with
 * a null context throws.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.Context;

public final class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();
    private Context mContext;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
