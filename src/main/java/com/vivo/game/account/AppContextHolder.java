package com.vivo.game.account;

import android.content.Context;

/**
 * The application context of the account SDK, kept by its init (AccountManager.getInstance).
 */
public class AppContextHolder {
    public static Context context;

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so an activity given here
        // is not held.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        // null until init runs.
        return context;
    }

    public static Context get() {
        return context;
    }
}
