/*
 * Writes messages to the Android log under the LOTTIE tag. Warnings are always logged, but each
 * distinct text only once; debug and error messages are logged, at debug level, only when
 * LottieConfig.DEBUG is set.
 */
package com.vivo.game.account;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class LottieLogger implements Logger {
    /**
     * Static, so the once-only rule covers every instance for the life of the process; messages
     * are matched by equals.
     */
    public static final Set<String> warnedMessages = new HashSet<>();

    @Override
    public void warning(String message) {
        warning(message, null);
    }

    @Override
    public void error(String message, Throwable exception) {
        if (LottieConfig.DEBUG) {
            Log.d("LOTTIE", message, exception);
        }
    }

    @Override
    public void warning(String message, Throwable exception) {
        if (warnedMessages.contains(message)) {
            return;
        }
        Log.w("LOTTIE", message, exception);
        warnedMessages.add(message);
    }

    @Override
    public void debug(String message) {
        debug(message, null);
    }

    @Override
    public void debug(String message, Throwable exception) {
        if (LottieConfig.DEBUG) {
            Log.d("LOTTIE", message, exception);
        }
    }

}
