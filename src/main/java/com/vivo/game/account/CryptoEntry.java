/*
 * Contract for an encrypted entry that has a type, key version, key token, header, body, payload
 * and extra bytes, and that turns itself into bytes through toBytes or build.
 */
package com.vivo.game.account;

/**
 * CryptoEntry
 */
public interface CryptoEntry {
    /**
     * Charset name that implementers share.
     */
    String CHARSET_NAME = "UTF-8";

    int getEncryptType();

    void setKeyVersion(int keyVersion);

    boolean isEnabled();

    void setKeyToken(String keyToken);

    byte[] getExtra();

    CryptoHeader getHeader();

    void setPayload(byte[] payload);

    String getKeyToken();

    void setEncryptType(int encryptType);

    void setBody(byte[] body);

    int getSize();

    int getKeyVersion();

    byte[] getPayload();

    byte[] toBytes();

    byte[] build();

    byte[] getBody();
}
