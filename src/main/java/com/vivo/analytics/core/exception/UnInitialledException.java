/*
 * Runtime exception for use before initialization, with a check helper that throws or logs when a
 * condition fails.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DataLog;

@NoPorGuard
public class UnInitialledException extends RuntimeException {
    public static final String TAG = "UnInitialledException";

    public UnInitialledException() {
    }

    public UnInitialledException(String msg) {
        super(msg);
    }

    public UnInitialledException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnInitialledException(Throwable cause) {
        super(cause);
    }

    /**
     * A false check creates the exception. It is thrown when isThrown is true; otherwise it is
     * logged with a fixed init message and execution continues.
     */
    public static void check(boolean check, String msg, boolean isThrown) {
        if (!check) {
            UnInitialledException exception = new UnInitialledException(msg);
            if (isThrown) {
                throw exception;
            } else {
                DataLog.error(TAG, "init exception!!", exception);
            }
        }
    }
}
