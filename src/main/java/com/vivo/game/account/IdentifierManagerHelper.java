/*
 * Wraps the static IdentifierManager queries so that each one always returns a usable value. There
 * is one support check and three string lookups. Each passes the application context, catches any
 * Throwable, logs it, and falls back to false or an empty string.
 */
package com.vivo.game.account;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;

public class IdentifierManagerHelper {
    public static final String TAG = "IdentifierManagerHelper";

    public static boolean isSupported(Context context) {
        boolean supported = false;
        try {
            // Catching Throwable rather than Exception also covers Error subclasses thrown from
            // the library, so no failure reaches the caller.
            supported = IdentifierManager.isSupported(context.getApplicationContext());
        } catch (Throwable throwable) {
            AccountLog.logError(TAG, "", throwable);
        }
        return supported;
    }

    public static String getOAID(Context context) {
        String tempId = "";
        try {
            tempId = IdentifierManager.getOAID(context.getApplicationContext());
        } catch (Throwable throwable) {
            AccountLog.logError(TAG, "", throwable);
        }
        // A null result from the library becomes an empty string, so none of the three getters
        // ever returns null.
        if (tempId == null) {
            return "";
        }
        return tempId;
    }

    public static String getVAID(Context context) {
        String tempId = "";
        try {
            tempId = IdentifierManager.getVAID(context.getApplicationContext());
        } catch (Throwable throwable) {
            AccountLog.logError(TAG, "", throwable);
        }
        if (tempId == null) {
            return "";
        }
        return tempId;
    }

    public static String getAAID(Context context) {
        String tempId = "";
        try {
            tempId = IdentifierManager.getAAID(context.getApplicationContext());
        } catch (Throwable throwable) {
            AccountLog.logError(TAG, "", throwable);
        }
        if (tempId == null) {
            return "";
        }
        return tempId;
    }
}
