package com.vivo.game.account;

/**
 * CryptoEntry
 */
public interface CryptoEntry {
    /**
     * Charset name available to every implementation, since interface constants are implicitly
     * public static final.
     */
    String CHARSET_NAME = "UTF-8";

    int getStatus();

    void setStatus(int status);

    boolean isEnabled();

    void setName(String name);

    byte[] getExtra();

    CryptoHeader getBuffer();

    void setPayload(byte[] payload);

    String getTitle();

    void setSize(int size);

    void setData(byte[] data);

    int getSize();

    int getCount();

    byte[] getPayload();

    byte[] getBody();

    byte[] getFooter();

    byte[] getHeader();
}
