package com.vivo.unionsdk.utils;

import android.util.Log;

/** Log of the union SDK classes: O000000o info, O00000o debug, O00000o0 error. */
public class j {
    /**
     * Each method forwards straight to android.util.Log; nothing is filtered out.
     */
    public static void O000000o(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void O00000o(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void O00000o0(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void O00000o0(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
