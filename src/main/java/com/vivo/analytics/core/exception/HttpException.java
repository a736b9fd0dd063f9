/*
 * Network-layer failure that carries a numeric code from 1 to 8 and the request URL alongside the
 * message and cause. Each static factory picks one code and builds a message formatted with the
 * default locale. getCode lets callers branch on the kind of failure without parsing text.
 */
package com.vivo.analytics.core.exception;

import com.vivo.analytics.NoPorGuard;

import java.util.Locale;

@NoPorGuard
public class HttpException extends Exception {
    /**
     * Codes 1 and 2 cover connectivity checks before sending, 3 to 5 cover body compression and
     * encryption, and 6 to 8 cover the HTTP exchange itself.
     */
    public static final int EXCEPTION_NET_UNAVAILABLE = 0x1;
    public static final int EXCEPTION_NET_NO_MATCH = 0x2;
    public static final int EXCEPTION_COMPRESS = 0x3;
    public static final int EXCEPTION_ENCRYPT = 0x4;
    public static final int EXCEPTION_ENCRYPT_LENGTH = 0x5;
    public static final int EXCEPTION_HTTP_CODE = 0x6;
    public static final int EXCEPTION_HTTP_IO_EXCEPTION = 0x7;
    public static final int EXCEPTION_HTTP_ERROR = 0x8;

    public final int code;
    public final String url;

    public static HttpException compressBodyFailed(String url, Throwable cause) {
        return new HttpException(EXCEPTION_COMPRESS, url,
                String.format(Locale.getDefault(), "http request failed, zip compress exception!! url: %s", url), cause);
    }

    public static HttpException encryptBodyFailed(String url, Throwable cause) {
        return new HttpException(EXCEPTION_ENCRYPT, url,
                String.format(Locale.getDefault(), "http request failed, encrypt exception!! url: %s", url), cause);
    }

    /**
     * No cause is attached here; the before and after lengths in the message carry the detail.
     */
    public static HttpException encryptBodyLengthFailed(String url, int beforeLength, int afterLength) {
        return new HttpException(EXCEPTION_ENCRYPT_LENGTH, url,
                String.format(Locale.getDefault(), "http request failed, before length: %d, " +
                        "after length: %d, url: %s. ", beforeLength, afterLength, url));
    }

    /**
     * useTime is printed in milliseconds next to the status code.
     */
    public static HttpException errorHttpCode(String url, int httpCode, long useTime, Throwable cause) {
        return new HttpException(EXCEPTION_HTTP_CODE, url,
                String.format(Locale.getDefault(), "http request failed, httpCode: %d, useTime: %d ms, url: %s", httpCode, useTime, url), cause);
    }

    /**
     * Covers a network that is available but, per the message, is not Wi-Fi.
     */
    public static HttpException noMatchNetType(String url) {
        return new HttpException(EXCEPTION_NET_NO_MATCH, url,
                String.format(Locale.getDefault(), "http request failed, network is available, but not is wifi!! url: %s", url));
    }

    public static HttpException noNetwork(String url) {
        return new HttpException(EXCEPTION_NET_UNAVAILABLE, url,
                String.format(Locale.getDefault(), "http request failed, network is unavailable!!! url: %s", url));
    }

    public static HttpException requestHttpFailed(String url, long useTime, Throwable cause) {
        return new HttpException(EXCEPTION_HTTP_IO_EXCEPTION, url,
                String.format(Locale.getDefault(), "http request failed, has a IOException, useTime: %d ms, url: %s", useTime, url), cause);
    }

    /**
     * Differs from requestHttpFailed only in using code 8 and a message naming an Error rather
     * than an IOException.
     */
    public static HttpException requestHttpThrowError(String url, long useTime, Throwable cause) {
        return new HttpException(EXCEPTION_HTTP_ERROR, url,
                String.format(Locale.getDefault(), "http request failed, has a Error, useTime: %d ms, url: %s", useTime, url), cause);
    }

    public HttpException(int code, String url, String message) {
        // Delegates with a null cause.
        this(code, url, message, null);
    }

    public HttpException(int code, String url, String message, Throwable throwable) {
        // The message and cause go to Exception, so getMessage and getCause return them.
        super(message, throwable);
        this.code = code;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
