/*
 * Writers set true with null on success, and false with the caught exception on failure.
 */
package com.vivo.ic.channelunit.item;

/** Outcome of a channel write. */
public class Result {
    public boolean mSuccess;
    public Exception mException;

    public Result(boolean success, Exception exception) {
        mSuccess = success;
        mException = exception;
    }
}
