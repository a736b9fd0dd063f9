package com.vivo.game.account;

/**
 * Describes a header by its size, raw bytes, file name and pixel dimensions.
 */
public interface CryptoHeader
{
    int getSize();
    byte[] getBytes();
    String getFileName();
    int getWidth();
    int getHeight();
}
