/*
 * Builds and parses a version-1 crypto header entry. build lays out a length-prefixed header with
 * a CRC32, the key token, key version and encrypt type, stores it as the header bytes, and appends
 * any body. onParsed reads the same offsets back from the payload into the entry's fields. getSize
 * supplies the constant 1, which build writes at offset 10 and onParsed checks against the version
 * field.
 */
package com.vivo.game.account;

import com.vivo.security.protocol.exception.CryptoEntryParseException;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CryptoHeaderV1 extends AbstractCryptoEntry {

    public static final int VERSION = 1;

    @Override
    public byte[] build() {
        // Entry bytes already built are returned as is. Otherwise the header bytes are built,
        // stored, and followed by the body, if any.
        byte[] content = null;
        if (null != toBytes()) {
            content = toBytes();
        } else {
            // A key token with text is required; build throws without one.
            if (!StringUtils2.hasText(this.getKeyToken())) {
                throw new IllegalArgumentException("keyToken must have value");
            }
            byte[] sizeByte = ByteUtils.shortToBytes((short) getSize());

            byte[] keyTokenByte = new byte[0];
            try {
                keyTokenByte = this.getKeyToken().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The token length must fit the single length byte at offset 12, so 256 or more UTF-8
            // bytes are rejected.
            if (keyTokenByte.length >= 256) {
                throw new IllegalArgumentException("keytTokenBytes.length cannot too big");
            }
            byte[] keyTokenSizeByte = { (byte) keyTokenByte.length };
            byte[] countByte = ByteUtils.shortToBytes((short) getKeyVersion());
            byte[] status = { (byte) getEncryptType() };
            // Layout with two-byte shorts: bytes 0–1 entry length, 2–9 CRC32, 10–11 getSize(), 12
            // token length, then the token, two bytes of key version and one byte of encrypt type.
            // A 2-byte token gives 10+2+1+2+2+1 = 18 bytes.
            int entrySize = 10 + sizeByte.length + keyTokenSizeByte.length + keyTokenByte.length + countByte.length + status.length;
            content = new byte[entrySize];
            System.arraycopy(ByteUtils.shortToBytes((short) entrySize), 0, content, 0, 2);
            System.arraycopy(sizeByte, 0, content, 10, 2);
            System.arraycopy(keyTokenSizeByte, 0, content, 12, 1);
            System.arraycopy(keyTokenByte, 0, content, 13, keyTokenByte.length);
            System.arraycopy(countByte, 0, content, 13 + keyTokenByte.length, 2);
            System.arraycopy(status, 0, content, 15 + keyTokenByte.length, 1);

            // The CRC32 covers everything from byte 10 on (bytes 10–17 in the 18-byte example) and
            // is written into bytes 2–9, so it must be computed after every other field is in
            // place.
            byte[] crcByte = new byte[content.length - 10];
            System.arraycopy(content, 10, crcByte, 0, content.length - 10);
            CRC32 crc32 = new CRC32();
            crc32.update(crcByte);
            System.arraycopy(ByteUtils.longToBytes(crc32.getValue()), 0, content, 2, 8);

            // The header alone is stored here, before any body is appended.
            this.setHeaderBytes(content);

            byte[] header = this.getBody();
            if (null != header) {
                byte[] buffer = new byte[content.length + header.length];
                System.arraycopy(content, 0, buffer, 0, content.length);
                System.arraycopy(header, 0, buffer, content.length, header.length);
                content = buffer;
            }
            this.setEntryBytes(content);
        }
        return content;
    }

    /**
     * Rejects a version field other than getSize()'s 1, then reads the token length at offset 12,
     * the token from 13, the key version from the next two bytes and the encrypt type from the
     * byte after, mirroring build.
     */
    @Override
    public void onParsed() {
        int versionInt = this.readVersionField();
        if (versionInt != this.getSize()) {
            throw new CryptoEntryParseException("Unsupported version of:" + versionInt +
                    " for this Header + " + CryptoHeaderV1.class);
        }
        byte[] bytes = this.getPayload();
        Integer tokenSize = ByteUtils.bytesToInt(new byte[]{bytes[12]});
        byte[] keyTokenByte = new byte[tokenSize];
        System.arraycopy(bytes, 13, keyTokenByte, 0, tokenSize);
        try {
            this.setKeyToken(new String(keyTokenByte, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] num = new byte[2];
        System.arraycopy(bytes, 13 + tokenSize, num, 0, 2);
        this.setKeyVersion(ByteUtils.bytesToInt(num));

        byte[] sizeBytes = new byte[1];
        System.arraycopy(bytes, 15 + tokenSize, sizeBytes, 0, 1);
        this.setEncryptType(ByteUtils.bytesToInt(sizeBytes));
    }

    @Override
    public int getSize() {
        return VERSION;
    }

    public CryptoHeaderV1() {}

    public CryptoHeaderV1(byte[] entryBytes) {
        super(entryBytes);
    }

    public CryptoHeaderV1(boolean isSecurity) {
        super(isSecurity);
    }

    public CryptoHeaderV1(byte[] entryBytes, boolean isSecurity) {
        super(entryBytes, isSecurity);
    }


}
