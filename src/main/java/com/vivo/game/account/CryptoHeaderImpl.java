package com.vivo.game.account;

/**
 * The header view of a parsed or built crypto entry.
 */
public class CryptoHeaderImpl implements CryptoHeader {
    /**
     * Reads through to the entry on each call, so later changes to the entry show here.
     */
    private final AbstractCryptoEntry entry;

    public CryptoHeaderImpl(AbstractCryptoEntry entry) {
        this.entry = entry;
    }

    @Override
    public int getKeyVersion() {
        return entry.getKeyVersion();
    }

    @Override
    public byte[] getBytes() {
        return entry.getPayload();
    }

    @Override
    public String getKeyToken() {
        return entry.getKeyToken();
    }

    @Override
    public int getEncryptType() {
        return entry.getEncryptType();
    }

    /** The protocol version of the entry. */
    @Override
    public int getHeight() {
        return entry.getSize();
    }
}
