package com.vivo.game.account;

/**
 * The header of a crypto entry: key version, raw bytes, key token, encrypt type and protocol version.
 */
public interface CryptoHeader
{
    int getKeyVersion();
    byte[] getBytes();
    String getKeyToken();
    int getEncryptType();
    int getHeight();
}
