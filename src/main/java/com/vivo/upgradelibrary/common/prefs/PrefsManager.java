/*
 * Lazily creates one shared wrapper around the "vivo_upgrade_prefs" SharedPreferences file and
 * exposes typed reads and writes. getPrefs returns the Holder's instance, which is built when
 * Holder is first initialized, so ModuleBridgeManager must already have an app context by the
 * first call. Writes go through commitEditor, which applies asynchronously once the file is open.
 * Reads throw a RuntimeException if the file was never opened.
 */
package com.vivo.upgradelibrary.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Log2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeManager;

import java.util.Set;

public final class PrefsManager {

    public static Prefs getPrefs() {
        return Holder.getInstance();
    }

    public static final class Holder {

        public Holder() {
        }

        /**
         * Class initialization runs once and the JVM synchronizes it, so all threads see this one
         * instance.
         */
        public static Prefs INSTANCE = new Prefs();

        public static Prefs getInstance() {
            return INSTANCE;
        }
    }

    public static final class Prefs {
        public SharedPreferences prefs;
        public boolean useApply = false;

        /**
         * apply writes to disk in the background and returns at once, while commit writes
         * synchronously; a null editor is ignored.
         */
        public final void commitEditor(Editor editor) {
            if (null != editor) {
                if (useApply) {
                    editor.apply();
                } else
                    editor.commit();
            }
        }

        public Prefs() {
            // Needs a non-null app context here; a failure while Holder initializes surfaces as
            // ExceptionInInitializerError, and later getPrefs calls get NoClassDefFoundError.
            Context context = ModuleBridgeManager.getInstance().getAppContext();

            // The literal name is non-empty, so this branch runs on every construction, enabling
            // apply and opening the file in private mode.
            if (!TextUtils.isEmpty("vivo_upgrade_prefs")) {
                Log2.info("SharedPreferenceManager", "init sp");
                useApply = true;
                prefs = context.getSharedPreferences("vivo_upgrade_prefs", Context.MODE_PRIVATE);
            }
            Log2.info("SharedPreferenceManager", "construct SharePreferenceImpl");
        }

        public final boolean contains(String key) {
            return prefs.contains(key);
        }

        /**
         * Each put opens its own editor and writes one key, so several puts mean several separate
         * writes; edit() allows batching.
         */
        public final void putString(String key, String value) {
            Editor editor = prefs.edit();
            editor.putString(key, value);
            commitEditor(editor);
        }

        public final Set<String> getStringSet(String key) {
            if (prefs == null) {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }

            // Returns null when the key is absent.
            return prefs.getStringSet(key, null);
        }

        public final void putInt(String key, int value) {
            Editor editor = prefs.edit();
            editor.putInt(key, value);
            commitEditor(editor);
        }

        public final void putBoolean(String key, boolean value) {
            Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            commitEditor(editor);
        }

        public final void putLong(String key, long value) {
            Editor editor = prefs.edit();
            editor.putLong(key, value);
            commitEditor(editor);
        }


        /**
         * The caller owns this editor and must apply or commit it, for example through
         * commitEditor, or its changes are lost.
         */
        public final SharedPreferences.Editor edit() {
            return prefs.edit();
        }

        public final boolean getBoolean(String key, boolean defvalue) {
            if (prefs != null) {
                return prefs.getBoolean(key, defvalue);
            } else {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
        }

        public final String getString(String key, String defvalue) {
            if (prefs != null) {
                return prefs.getString(key, defvalue);
            } else {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
        }

        public final int getInt(String key, int defvalue) {
            if (prefs != null) {
                return prefs.getInt(key, defvalue);
            } else {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }
        }

        /**
         * Unlike the other getters this takes no caller default: a missing key reads as -1.
         */
        public final long getLong(String key) {
            if (prefs != null) {
                return prefs.getLong(key, -1L);
            } else {
                throw new RuntimeException("SharedPreferences is not init", new Throwable());
            }

        }

    }
}
