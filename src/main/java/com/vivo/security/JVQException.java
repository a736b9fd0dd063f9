/*
 * Defines a checked exception that carries an integer error code alongside the usual message and
 * cause. Every constructor stores the code, and both printStackTrace overloads write "ErrorCode =
 * <code>" before the standard trace. The JVQ_ERROR_ constants supply codes 501 through 510, plus
 * 520 for the unknown case.
 */
package com.vivo.security;

import java.io.PrintStream;
import java.io.PrintWriter;

public class JVQException extends Exception {
    /**
     * The field is public and can also be changed through setErrorCode, so the code printed is
     * whatever it holds at print time, not necessarily the value given to the constructor.
     */
    public int mErrorCode;

    public static final int JVQ_ERROR_UNKNOWN = 520;
    public static final int JVQ_ERROR_INVALID_INPUT = 501;
    public static final int JVQ_ERROR_NOT_INIT = 502;
    public static final int JVQ_ERROR_INIT_FAILED = 503;
    public static final int JVQ_ERROR_URL_LEN = 504;
    public static final int JVQ_ERROR_CRYPTO_HEADER = 505;
    public static final int JVQ_ERROR_CRYPTO_BODY = 506;
    public static final int JVQ_ERROR_EK_ENCRYPT_INPUT_LEN = 507;
    public static final int JVQ_ERROR_EK_DECRYPT_INPUT_LEN = 508;
    public static final int JVQ_ERROR_ENCRYPT_TYPE = 509;
    public static final int JVQ_ERROR_ENCRYPT_KEY = 510;

    public JVQException(int errorCode) {
        super();
        this.mErrorCode = errorCode;
    }

    public JVQException(String paramString, int errorCode) {
        super(paramString);
        this.mErrorCode = errorCode;
    }

    public JVQException(Throwable cause, int errorCode) {
        super(cause);
        this.mErrorCode = errorCode;
    }

    public JVQException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    /**
     * The code line is written first so it appears directly above the trace in the same stream;
     * the PrintWriter overload below does the same.
     */
    public void printStackTrace(PrintStream paramPrintStream) {
        paramPrintStream.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(paramPrintStream);
    }

    public void printStackTrace(PrintWriter paramPrintWriter) {
        paramPrintWriter.println("ErrorCode = " + getErrorCode());
        super.printStackTrace(paramPrintWriter);
    }
}
