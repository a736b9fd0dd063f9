/*
 * Picks the CryptoEntry implementation for a protocol version: 1 yields CryptoHeaderV1, 2 yields
 * CryptoHeader2, and any other value throws UnsupportedProtocolVersion. The version comes either
 * from the caller or from two bytes of a serialized entry. The overloads without a flag pass
 * isCreateFromPlain as true.
 */
package com.vivo.game.account;

import com.vivo.security.protocol.exception.UnsupportedProtocolVersion;

public class CryptoEntryFactory {

    public static CryptoEntry createFromBytes(byte[] entryBytes, boolean isCreateFromPlain) {
        // 协议版本号占2个字节，从偏移10处开始。
        // 后面的逻辑需要协议版本号，我们直接先提取出来。
        byte[] protocolControlVersionBytes = new byte[2];
        // entryBytes must hold at least 12 bytes; a shorter array makes arraycopy throw
        // IndexOutOfBoundsException before any version check runs.
        System.arraycopy(entryBytes, 10,
                protocolControlVersionBytes, 0, 2);
        int version = ByteUtils.bytesToInt(protocolControlVersionBytes);
        // 使用协议版本号构建CryptoEntry。
        switch (version) {
            case 1:
                return new CryptoHeaderV1(entryBytes, isCreateFromPlain);
            case 2:
                return new CryptoHeader2(entryBytes, isCreateFromPlain);
            default:
                throw new UnsupportedProtocolVersion("Unsupported protocol version for CryptoEntry:" + version
                        + ": (This data is illegal ciphertext, please check!)");
        }
    }

    public static CryptoEntry createFromBytes(byte[] entryBytes){
        return createFromBytes(entryBytes, true);
    }

    /**
     * Uses the same version switch as createFromBytes, but the constructors receive no entry
     * bytes.
     */
    public static CryptoEntry createFromVersion(int version, boolean isCreateFromPlain) {
        switch (version) {
            case 1:
                return new CryptoHeaderV1(isCreateFromPlain);
            case 2:
                return new CryptoHeader2(isCreateFromPlain);
            default:
                throw new UnsupportedProtocolVersion("Unsupported protocol version for CryptoEntry:" + version
                        + ": (This data is illegal ciphertext, please check!)");
        }
    }

    public static CryptoEntry createFromVersion(int version){
        return createFromVersion(version,true);
    }


}
