/*
 * A one-method callback given a tag, a message and a thread, returning a string.
 */
package com.vivo.ic.crashcollector.utils;

public interface OnCrashCallBack {
    String onCrashCallBack(String tag, String msg, Thread thread);
}
