/*
 * Writes and reads a versioned crypto header. build packs these fields into one array in order: a
 * byte length, a CRC32 checksum, a size field, the version, a length-prefixed UTF-8 key token, a
 * key version and an encrypt type. It then appends the body. onParsed reads the token, key version
 * and encrypt type back from the same offsets. Both methods rely on the same fixed offsets 14 and
 * 15, and on offsets that shift with the token length, so a layout change in one method must be
 * matched in the other.
 */
package com.vivo.game.account;

import com.vivo.security.protocol.exception.CryptoEntryParseException;

import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public class CryptoHeader2 extends AbstractCryptoEntry {
    /**
     * Width in bytes of each short field; FIELD_SIZE * 5 is offset 10, where the checksummed
     * region begins.
     */
    public static final int FIELD_SIZE = 2;

    /**
     *
     * 协议版本号，这里就是202
     *
     */
    public int version = 202;

    public CryptoHeader2(boolean isCopy) {
        super(isCopy);
    }


    public CryptoHeader2(byte[] data, boolean isCopy) {
        super(data, isCopy);
    }

    public CryptoHeader2(byte[] data) {
        super(data);
    }

    public CryptoHeader2() {
        super();
    }

    @Override
    public byte[] build() {
        byte[] data;
        // A non-null toBytes() result ends the build at once, so the key token, key version and
        // encrypt type are not read.
        if (toBytes() != null) {
            return toBytes();
        }
        // If StringUtils2.hasText rejects the key token, build throws IllegalArgumentException
        // before allocating anything.
        if (!StringUtils2.hasText(getKeyToken())) {
            throw new IllegalArgumentException("keyToken must have value");
        }

        byte[] versionData = ByteUtils.intToBytes(version);
        byte[] nameLength = ByteUtils.shortToBytes((short) getSize());

        String keyToken = getKeyToken();
        byte[] keyTokenBytes = new byte[0];
        try {
            keyTokenBytes = keyToken.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] keyTokenLength = {(byte) keyTokenBytes.length};

        byte[] enTryCount = ByteUtils.shortToBytes((short) getKeyVersion());

        byte[] flagData = {(byte) getEncryptType()};
        // The constant 12 spans the length, checksum and size field at 0–11, and nameLength.length
        // accounts for the version slot at 12–13. With two-byte shorts and token "abc" this gives
        // 12 + 2 + 1 + 3 + 2 + 1 = 21 bytes.
        int length = 12
                + nameLength.length + keyTokenLength.length + keyTokenBytes.length + enTryCount.length + flagData.length;
        data = new byte[length];

        byte[] dataLen = ByteUtils.shortToBytes((short) length);
        System.arraycopy(dataLen, 0, data, 0, FIELD_SIZE);


        System.arraycopy(nameLength, 0, data, FIELD_SIZE * 5, FIELD_SIZE);
        // Only the first two bytes of the converted version are copied, into offsets 12–13.
        System.arraycopy(versionData, 0, data, 12, FIELD_SIZE);


        // The token length sits in one byte at 14 and the token follows from 15. Key version and
        // encrypt type come right after the token, so their offsets move with the token length.
        System.arraycopy(keyTokenLength, 0, data, 14, 1);
        System.arraycopy(keyTokenBytes, 0, data, 15, keyTokenBytes.length);
        System.arraycopy(enTryCount, 0, data, 15 + keyTokenBytes.length, FIELD_SIZE);
        System.arraycopy(flagData, 0, data, 17 + keyTokenBytes.length, 1);

        // The checksum covers offset 10 to the end: size field, version and every later field, but
        // not the length and checksum slots. In the "abc" example that is 11 bytes.
        byte[] tempData = new byte[data.length - FIELD_SIZE * 5];
        System.arraycopy(data, FIELD_SIZE * 5, tempData, 0, data.length - FIELD_SIZE * 5);

        // check sum

        CRC32 crc = new CRC32();
        crc.update(tempData);
        byte[] checkSum = ByteUtils.longToBytes(crc.getValue());
        // The CRC is taken only after every field from offset 10 on is in place; its eight bytes
        // then fill offsets 2–9.
        System.arraycopy(checkSum, 0, data, FIELD_SIZE, 8);
        this.setHeaderBytes(data);

        // setHeaderBytes stores the header alone. The entry bytes are the header plus the body, or
        // just the header when getBody() is null.
        byte[] fullData = getBody();
        byte[] ret;
        if (fullData != null) {
            ret = new byte[data.length + fullData.length];
            System.arraycopy(data, 0, ret, 0, data.length);
            System.arraycopy(fullData, 0, ret, data.length, fullData.length);
        } else {
            ret = data;
        }
        this.setEntryBytes(ret);
        return ret;
    }

    /**
     * Fixed at 2; build writes it into offsets 10–11, and onParsed requires readVersionField to
     * return this same value.
     */
    @Override
    public int getSize() {
        return 2;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void onParsed() {
        // A readVersionField value other than getSize() aborts parsing with
        // CryptoEntryParseException before any payload byte is read.
        int version = readVersionField();
        int headerTypeInteger = getSize();

        if (version != headerTypeInteger) {
            throw new CryptoEntryParseException("Unsupported version of:" + version + " for this Header + " + CryptoHeader2.class);
        }

        byte[] data = this.getPayload();
        int enTryLength;

        // Offsets mirror build: one length byte at 14, that many token bytes from 15, two
        // key-version bytes, then one encrypt-type byte.
        byte[] enTryLengthByte = new byte[]{data[14]};
        enTryLength = ByteUtils.bytesToInt(enTryLengthByte);

        byte[] keyTokenData = new byte[enTryLength];
        System.arraycopy(data, 15, keyTokenData, 0, enTryLength);
        try {
            this.setKeyToken(new String(keyTokenData, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //entry count

        byte[] enTryCountData = new byte[FIELD_SIZE];
        System.arraycopy(data, 15 + enTryLength, enTryCountData, 0, FIELD_SIZE);
        this.setKeyVersion(ByteUtils.bytesToInt(enTryCountData));

        byte[] flagData = new byte[1];
        System.arraycopy(data, 17 + enTryLength, flagData, 0, 1);
        this.setEncryptType(ByteUtils.bytesToInt(flagData));

    }

}
