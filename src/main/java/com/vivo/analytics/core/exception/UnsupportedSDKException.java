package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;

/** The SDK variant (mainland, oversea, India) does not match the device. */
@NoPorGuard
public class UnsupportedSDKException extends RuntimeException {
    /**
     * Unchecked, so callers are not forced to catch or declare it.
     */
    public UnsupportedSDKException(String msg) {
        super(msg);
    }
}
