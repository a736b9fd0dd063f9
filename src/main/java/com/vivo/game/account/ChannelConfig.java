/*
 * Holds constants for a channel unit: a log tag, a charset name, a default flag, an eight-byte key
 * and a salt.
 */
package com.vivo.game.account;

public class ChannelConfig {
    public static final String CHANNEL_UNIT_TAG = "ChannelUnit";
    public static final String CHARSET_NAME = "UTF-8";
    public static final int DEFAULT_FLAG = 2;
    public static final byte[] KEY_BYTES = {0, 0, 0, 0, 0, 0, 0, 0};
    public static final int SALT = -2012129793;
}
