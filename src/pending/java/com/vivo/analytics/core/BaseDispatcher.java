package com.vivo.analytics.core;

import android.os.Handler;

/** The base of the SDK's dispatcher: the thread's handler that EventCore posts commands to. */
public final class BaseDispatcher {
    private BaseDispatcher() {
    }

    public abstract static class Base {
        public abstract Handler getHandler();
    }
}
