/*
 * Holds a version string and a label string repeating it, as compile-time constants.
 */
package com.vivo.game.account;

public class CrashVersion {
    public static final String VERSION = "3.0.0";
    public static final String VERSION_INFO = "xCrash 3.0.0";
}
