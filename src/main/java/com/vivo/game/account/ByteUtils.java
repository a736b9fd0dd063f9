package com.vivo.game.account;

/**
 * Big-endian conversions between numbers and bytes for the crypto entry headers.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** The bytes as one unsigned big-endian number (1 to 4 bytes). */
    public static int bytesToInt(byte[] bytes) {
        // Only the low 32 bits survive. Four bytes with the top bit set come out negative, e.g. ff
        // ff ff ff gives -1.
        return (int) bytesToLong(bytes);
    }

    /** The bytes as one unsigned big-endian number (1 to 8 bytes). */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            // & 0xff stops a negative byte from sign-extending, so 0x80 adds 128, not -128.
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    public static byte[] shortToBytes(short value) {
        return toBytes(value, 2);
    }

    public static byte[] intToBytes(int value) {
        return toBytes(value, 4);
    }

    public static byte[] longToBytes(long value) {
        return toBytes(value, 8);
    }

    private static byte[] toBytes(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = size - 1; i >= 0; i--) {
            // Keeps the low 8 bits, e.g. intToBytes(258) is 00 00 01 02.
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
