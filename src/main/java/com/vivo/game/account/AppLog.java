/*
 * Thin static wrappers over android.util.Log, so the command classes log through one place with
 * their own tags.
 */
package com.vivo.game.account;

import android.util.Log;

/** Log of the account command classes. */
public class AppLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
