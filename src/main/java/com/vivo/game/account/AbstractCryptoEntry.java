/*
 * Splits a raw entry into header and body and checks the header before handing the entry to a
 * subclass. The first two bytes give the header length. Header bytes 2..9 hold a CRC32 checked
 * against the header bytes from offset 10 onward. The byte-array constructors run parseHeader at
 * once. parseHeader stores headerBytes and body, verifies the header through isEnabled, then calls
 * the subclass hook onParsed.
 */
package com.vivo.game.account;

import com.vivo.security.protocol.exception.CryptoEntryParseException;

import java.util.Arrays;
import java.util.zip.CRC32;


public abstract class AbstractCryptoEntry implements CryptoEntry {


    /**
     * When false, isEnabled returns true at once and the checksum is never computed.
     */
    public boolean needVerifyHeader = true;
    public byte[] entryBytes;

    /**
     * Called last by parseHeader, only after header verification has passed or was switched off.
     */
    public abstract void onParsed();

    public int encryptType;
    public int keyVersion;

    public String keyToken;
    public byte[] body;

    @Override
    public int getEncryptType() {
        return encryptType;
    }

    @Override
    public void setKeyVersion(int status) {
        keyVersion = status;
    }

    @Override
    public String getKeyToken() {
        return keyToken;
    }

    @Override
    public void setKeyToken(String name) {
        keyToken = name;
    }

    @Override
    public void setEncryptType(int size) {
        encryptType = size;
    }

    @Override
    public void setBody(byte[] bytes) {
        body = bytes;

    }

    @Override
    public byte[] getPayload() {
        return headerBytes;
    }

    public void setHeaderBytes(byte[] headerBytes){
        this.headerBytes = headerBytes;
    }

    @Override
    public void setPayload(byte[] magic) {
        body = magic;
    }

    @Override
    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] headerBytes;

    @Override
    public byte[] getExtra() {
        return body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    public void setEntryBytes(byte[] entryBytes) {
        this.entryBytes = entryBytes;
    }

    public AbstractCryptoEntry() {
    }

    @Override
    public boolean isEnabled() {
        // The result is either true or an exception: a checksum mismatch throws instead of
        // returning false. A header shorter than 10 bytes gives a negative array size and fails
        // before any comparison.
        if (!needVerifyHeader) return true;
        boolean result = false;
        byte[] headerBuffer = headerBytes;
        if (null == headerBuffer) {
            throw new CryptoEntryParseException("The haeder bytes must not be empty");
        }
        // Bytes 2..9 hold the CRC32 of the header data that starts at byte 10
        byte[] headerCheckBytes = new byte[8];
        byte[] headerVerifyBytes = new byte[headerBuffer.length - 10];
        System.arraycopy(headerBuffer, 2, headerCheckBytes, 0, 8);
        System.arraycopy(headerBytes, 10, headerVerifyBytes, 0, headerBytes.length - 10);

        long curCheck = ByteUtils.bytesToLong(headerCheckBytes);

        CRC32 headerCRC32 = new CRC32();
        headerCRC32.update(headerVerifyBytes);
        if (curCheck == headerCRC32.getValue()) {
            result = true;
        } else {
            throw new IllegalArgumentException("头数据校验不成功，头部校验和为：" + curCheck + ",计算校验和为：" + headerCRC32.getValue());
        }

        return result;
    }

    @Override
    public CryptoHeader getHeader() {
        return new CryptoHeaderImpl(this);
    }

    /**
     * Returns the whole entry, header included. getBody returns only the bytes after the
     * header.
     */
    @Override
    public byte[] toBytes() {
        return entryBytes;
    }

    /**
     * Decodes the first two entry bytes through ByteUtils. A length of zero or less, or one larger
     * than the whole entry, throws CryptoEntryParseException.
     */
    public int readHeaderLength() {
        byte[] vbytes = new byte[2];
        System.arraycopy(entryBytes, 0, vbytes, 0, 2);
        int length = ByteUtils.bytesToInt(vbytes);
        if (length <= 0) {
            throw new CryptoEntryParseException("Illegal header length:" + length);
        }

        if (entryBytes.length < length) {
            throw new CryptoEntryParseException("Header length great than entry length,entry length:" + entryBytes.length + ",header length:" + length);
        }
        return length;

    }

    public void parseHeader() {

        int headerLength = readHeaderLength();
        // For a 30-byte entry with header length 12, headerBytes gets bytes 0..11 and body gets
        // the other 18. When the header fills the whole entry, headerBytes shares the entry array
        // and body keeps its previous value.
        if (entryBytes.length > headerLength) {
            this.headerBytes = new byte[headerLength];
            System.arraycopy(this.entryBytes, 0, this.headerBytes, 0, headerLength);
            this.body = new byte[entryBytes.length - headerLength];
            System.arraycopy(this.entryBytes, headerLength, body, 0, entryBytes.length - headerLength);
        } else {
            headerBytes = entryBytes;
        }


        // The return value is ignored; the call matters only because a bad checksum throws here,
        // which stops onParsed from running.
        this.isEnabled();

        onParsed();

    }

    /**
     * Reads the two bytes right after the checksum field, the first bytes covered by the CRC32.
     */
    public int readVersionField() {
        byte[] result = new byte[2];
        System.arraycopy(entryBytes, 10, result, 0, 2);

        return ByteUtils.bytesToInt(result);
    }


    public AbstractCryptoEntry(byte[] body) {

        this(body, true);

    }


    /**
     * Parsing happens inside this constructor, so a subclass's onParsed runs before that
     * subclass's own field initializers and constructor body.
     */
    public AbstractCryptoEntry(byte[] body, boolean needVerifyHeader) {
        if (null == body || body.length == 0) {
            throw new IllegalArgumentException("Entry body must not be empty");
        }
        this.entryBytes = body;
        this.needVerifyHeader = needVerifyHeader;
        parseHeader();

    }

    /**
     * Leaves entryBytes unset, so the caller must call setEntryBytes before parseHeader.
     */
    public AbstractCryptoEntry(boolean needVerifyHeader) {
        this.needVerifyHeader = needVerifyHeader;
    }


    @Override
    public String toString() {
        return "AbstractCryptoEntry{" +
                "needVerifyHeader=" + needVerifyHeader +
                ", encryptType=" + encryptType +
                ", keyVersion=" + keyVersion +
                ", keyToken='" + keyToken + '\'' +
                ", body=" + Arrays.toString(body) +
                '}';
    }
}
