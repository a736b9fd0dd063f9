package com.vivo.game.account;

import android.os.Handler;
import android.os.Looper;

/** The shared handler of the main looper. */
public class MainHandler extends Handler {
    /**
     * The handler is bound to the main looper when the class loads, so posts from any thread run
     * on the UI thread.
     */
    public static final MainHandler INSTANCE = new MainHandler();

    /**
     * The public constructor also yields main-looper handlers; INSTANCE is the shared one.
     */
    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }
}
