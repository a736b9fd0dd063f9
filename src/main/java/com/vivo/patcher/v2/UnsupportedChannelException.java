package com.vivo.patcher.v2;

/**
 * the exception throw when the channel is not support
 */
public class UnsupportedChannelException extends Exception{

    /**
     * Duplicates getMessage() for callers reading the field directly.
     */
    public String mErrorMsg;

    public UnsupportedChannelException(String message) {
        super(message);
        mErrorMsg = message;
    }
}
