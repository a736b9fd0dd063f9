package com.vivo.analytics.core.upload.callback;

import com.vivo.analytics.Callback;
import com.vivo.analytics.core.upload.result.UploadResult;

import java.util.concurrent.CopyOnWriteArrayList;

/** The app's callbacks of one appId; each result with a public code (below 1000) reaches them all. */
public final class CallbackList {
    /**
     * Copy-on-write, so dispatch can iterate while callbacks are added or removed on other
     * threads.
     */
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    public void add(Callback callback) {
        if (callback != null) {
            // addIfAbsent keeps one callback from being registered, and so called, twice per
            // result.
            callbacks.addIfAbsent(callback);
        }
    }

    /** A null callback removes them all. */
    public void remove(Callback callback) {
        if (callback == null) {
            callbacks.clear();
        } else {
            callbacks.remove(callback);
        }
    }

    public void dispatch(UploadResult result) {
        // Codes of 1000 and up, such as FilterTask's 1000 and 2000, stay internal and never reach
        // the app.
        if (result == null || result.getCode() >= 1000) {
            return;
        }
        for (Callback callback : callbacks) {
            callback.onRespond(result.getCode(), result.getMsg(), result.getEvents(), result.getAppId());
        }
    }
}
