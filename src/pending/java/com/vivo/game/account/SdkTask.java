/*
 * Base for tasks identified by a string key and an int code that report an int result through
 * ResultCallback; subclasses supply execute. clearCache asks CacheCleaner to clear data for the
 * package of the stored context.
 */
package com.vivo.game.account;

import android.content.Context;

public abstract class SdkTask {

    public String key;
    public int code;
    public Context context;
    public ResultCallback callback;

    public SdkTask(Context context, String key, int code, ResultCallback callback) {
        // Only the application context is kept, so a task does not hold on to the caller's
        // activity; a null context fails here.
        this.context = context.getApplicationContext();
        this.key = key;
        this.code = code;
        this.callback = callback;
    }

    public abstract void execute();

    /**
     * @return key
     */
    public String getKey() {
        return this.key;
    }

    public int getCode() {
        return this.code;
    }

    public void clearCache() {
        CacheCleaner.getInstance().clear(context.getPackageName());
    }

    public static interface ResultCallback {

        public abstract void onResult(int result);
    }
}
