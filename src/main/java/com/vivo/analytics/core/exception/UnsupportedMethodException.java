/*
 * Runtime exception whose message names a method reported as unsupported.
 */
package com.vivo.analytics.core.exception;

public class UnsupportedMethodException extends RuntimeException {

    public UnsupportedMethodException(final String method) {
        super("method: " + method + ", unsupported!!!");
    }
}
