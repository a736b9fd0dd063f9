/*
 * Keeps one preferences file per process, named from a fixed prefix plus the process name
 * CrashCollector reports, behind a lazily created singleton. The constructor opens the file and a
 * single editor that every put method shares, so putInt, putLong and putString only stage values
 * until commit() or putIntAndCommit() writes them, and that write also carries whatever was staged
 * earlier. If CrashCollector has no context when getInstance() first runs, both fields stay null
 * for the life of the cached instance: reads return their defaults, puts do nothing and commit()
 * returns false.
 */
package com.vivo.ic.crashcollector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.ic.crashcollector.CrashCollector;

public class SharedPreferencesHelper {

    public final String tag = "SharedPreferencesImpl";
    /**
     * Volatile so the double-checked lock in getInstance() hands other threads a fully constructed
     * instance.
     */
    public static volatile SharedPreferencesHelper instance = null;
    public SharedPreferences sharedPreferences = null;
    public SharedPreferences.Editor editor = null;

    public SharedPreferencesHelper() {
        Context context = CrashCollector.getInstance().getContext();
        String sharedFileName = "vivo_crashsdk_prefs_" + CrashCollector.getInstance().getProcessName();
        if (TextUtils.isEmpty(sharedFileName)) {
            Logger.warn(tag, "sharedFileName is empty");
        }
        if (context == null) {
            Logger.warn(tag, "context is null");
            return;
        }
        sharedPreferences = context.getSharedPreferences(sharedFileName,
                Context.MODE_PRIVATE);
        // The editor is created once and reused, so staged changes pile up across calls until one
        // of the commit methods runs.
        this.editor = sharedPreferences.edit();

    }

    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    public final boolean commit() {
        if (editor == null) {
            return false;
        }
        return editor.commit();
    }

    public final int getInt(String name, int defaultValue) {
        if (sharedPreferences == null) {
            Logger.info(tag, "mSharePreferences is null ");
            return defaultValue;
        }
        return sharedPreferences.getInt(name, defaultValue);
    }

    public final void putIntAndCommit(String key, int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public final String getString(String key, String defaultValue) {
        if (sharedPreferences == null) {
            Logger.info(tag, "getString mSharePreferences is null ");
            return defaultValue;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        if (editor == null) {
            return;
        }
        editor.putInt(key, value);
    }

    public final void putLong(String key, long value) {

        if (editor == null) {
            return;
        }
        editor.putLong(key, value);
    }

    public final void putString(String key, String value) {
        if (editor == null) {
            return;
        }
        editor.putString(key, value);
    }

    /**
     * An absent key and an unavailable file both read as 0, so a stored zero cannot be told apart
     * from a missing value.
     */
    public final long getLong(String key) {
        if (sharedPreferences == null) {
            Logger.info(tag, "mSharePreferences is null ");
            return 0L;
        }
        return sharedPreferences.getLong(key, 0);
    }
}
