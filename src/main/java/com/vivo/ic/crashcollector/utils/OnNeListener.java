package com.vivo.ic.crashcollector.utils;

/**
 * Handed to the native crash handler, which asks it at the time of a native crash for the extra
 * params stored with the record.
 */
public interface OnNeListener {
    String onNativeCrash(String tag, String msg);
}
