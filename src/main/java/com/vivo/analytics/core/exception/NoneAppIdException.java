/*
 * Runtime exception for a missing application id, whose check helper either throws it or only logs
 * it.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.core.log.DataLog;

@NoPorGuard
public class NoneAppIdException extends RuntimeException {
    public static final String TAG = "NoneAppIdException";

    public NoneAppIdException() {
    }

    public NoneAppIdException(String msg) {
        super(msg);
    }

    public NoneAppIdException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoneAppIdException(Throwable cause) {
        super(cause);
    }

    /**
     * When check is false, a new exception is built. isThrown chooses between throwing it and
     * logging it through DataLog with a fixed appId message; a true check does nothing.
     */
    public static void check(boolean check, String msg, boolean isThrown) {
        if (!check) {
            NoneAppIdException exception = new NoneAppIdException(msg);
            if (isThrown) {
                throw exception;
            } else {
                DataLog.error(TAG, "appId is null or 0 exception!!", exception);
            }
        }
    }
}
