/*
 * Locates a zip's end record by scanning back from the end of the file, then takes one of two
 * routes from it. V1 reads the comment length at offset 20 of the record and checks the comment's
 * end for the length-and-MAGIC trailer. V2 reads the central directory offset at offset 16, checks
 * the signing-block footer just before the directory and walks the block's id-value entries. The
 * writers reuse these reads, rewrite the channel part and patch the length or offset field it
 * changes, always little-endian.
 */
package com.vivo.ic.channelunit;

import com.vivo.ic.channelunit.item.V1ChannelComment;
import com.vivo.ic.channelunit.item.V2ChannelBlock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the channel block of a package file. The block holds the package name and the
 * channel, separated by a NUL. In the zip comment (V1) it is followed by its length and MAGIC; in the
 * APK signing block (V2) it is the value of the entry CHANNEL_ID.
 */
public final class ChannelBlockFile {
    static final int EOCD_SIG = 0x06054b50;
    /**
     * This is the fixed part of the zip end record, before its variable-length comment.
     */
    static final int EOCD_SIZE = 22;
    static final byte[] MAGIC = "ChnlInfo".getBytes(StandardCharsets.US_ASCII);
    static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    public static final int CHANNEL_ID = 0x63686e6c;

    private ChannelBlockFile() {
    }

    /**
     * A null pkgName becomes empty. So pkgName a.b with channel x gives the bytes a.b, NUL, x,
     * while a null pkgName gives NUL, x.
     */
    static byte[] payload(String pkgName, String channel) {
        return ((pkgName == null ? "" : pkgName) + '\0' + channel).getBytes(StandardCharsets.UTF_8);
    }

    static void fill(com.vivo.ic.channelunit.item.ChannalInfo info, byte[] payload) {
        String text = new String(payload, StandardCharsets.UTF_8);
        // With no NUL, sep is -1, so the package name is empty and substring(0) makes the whole
        // text the channel. For a.b, NUL, x, sep is 3, giving a.b and x.
        int sep = text.indexOf('\0');
        info.mPkgName = sep < 0 ? "" : text.substring(0, sep);
        info.mChannel = text.substring(sep + 1);
    }

    static long findEocd(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        if (length < EOCD_SIZE) {
            throw new IOException("not a zip file");
        }
        // The comment is at most 0xffff bytes and cannot be longer than the file allows. A
        // 100-byte file gives maxBack 78 and a 100-byte tail.
        int maxBack = (int) Math.min(length - EOCD_SIZE, 0xffff);
        byte[] tail = new byte[maxBack + EOCD_SIZE];
        raf.seek(length - tail.length);
        raf.readFully(tail);
        ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int commentLen = 0; commentLen <= maxBack; commentLen++) {
            int pos = tail.length - EOCD_SIZE - commentLen;
            // Trying comment lengths from 0 upward checks positions from the end backward. A match
            // needs more than the signature: its comment-length field must also equal the number
            // of bytes after the record.
            if (buf.getInt(pos) == EOCD_SIG && (buf.getShort(pos + 20) & 0xffff) == commentLen) {
                return length - tail.length + pos;
            }
        }
        throw new IOException("zip end record not found");
    }

    static ByteBuffer read(RandomAccessFile raf, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(offset);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    // ---- V1: zip comment ----

    public static V1ChannelComment readV1(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long eocd = findEocd(raf);
            int commentLen = read(raf, eocd + 20, 2).getShort() & 0xffff;
            long commentStart = eocd + EOCD_SIZE;
            int channelLen = v1ChannelLength(raf, commentStart, commentLen);
            if (channelLen <= 0) {
                return null;
            }
            V1ChannelComment comment = new V1ChannelComment();
            comment.mCommentAreaOffset = commentStart;
            // The comment is laid out as the original comment, then the payload, a 4-byte payload
            // length and MAGIC. With commentLen 30 and a 10-byte payload, channelLen is 22 and the
            // original comment is 8 bytes.
            comment.mOriginCommentLen = commentLen - channelLen;
            int payloadLen = channelLen - 4 - MAGIC.length;
            ByteBuffer payload = read(raf, commentStart + comment.mOriginCommentLen, payloadLen);
            fill(comment, payload.array());
            return comment;
        }
    }

    /** Length of the channel part at the end of the comment (payload, length, magic), or 0. */
    static int v1ChannelLength(RandomAccessFile raf, long commentStart, int commentLen) throws IOException {
        int trailer = 4 + MAGIC.length;
        if (commentLen < trailer) {
            return 0;
        }
        ByteBuffer end = read(raf, commentStart + commentLen - trailer, trailer);
        for (int i = 0; i < MAGIC.length; i++) {
            if (end.get(4 + i) != MAGIC[i]) {
                return 0;
            }
        }
        int payloadLen = end.getInt(0);
        // A negative length, or one that would reach back past the comment start, means the
        // trailer is not a channel block.
        if (payloadLen < 0 || payloadLen + trailer > commentLen) {
            return 0;
        }
        return payloadLen + trailer;
    }

    public static void writeV1(File file, String pkgName, String channel) throws IOException {
        byte[] payload = payload(pkgName, channel);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long eocd = findEocd(raf);
            int commentLen = read(raf, eocd + 20, 2).getShort() & 0xffff;
            long commentStart = eocd + EOCD_SIZE;
            // An earlier channel block is cut off here so that the new one replaces it. With none,
            // v1ChannelLength gives 0 and the block goes after the whole comment.
            int originLen = commentLen - v1ChannelLength(raf, commentStart, commentLen);
            int newLen = originLen + payload.length + 4 + MAGIC.length;
            if (newLen > 0xffff) {
                throw new IOException("channel too long for the zip comment");
            }
            ByteBuffer block = ByteBuffer.allocate(payload.length + 4 + MAGIC.length).order(ByteOrder.LITTLE_ENDIAN);
            block.put(payload).putInt(payload.length).put(MAGIC);
            raf.seek(commentStart + originLen);
            raf.write(block.array());
            raf.setLength(commentStart + newLen);
            raf.seek(eocd + 20);
            raf.write(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) newLen).array());
        }
    }

    // ---- V2: APK signing block ----

    public static boolean hasSigningBlock(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            return signingBlockStart(raf, centralDirOffset(raf, findEocd(raf))) >= 0;
        }
    }

    static long centralDirOffset(RandomAccessFile raf, long eocd) throws IOException {
        return read(raf, eocd + 16, 4).getInt() & 0xffffffffL;
    }

    /** Start of the signing block that ends at the central directory, or -1 when there is none. */
    static long signingBlockStart(RandomAccessFile raf, long cdOffset) throws IOException {
        if (cdOffset < 32) {
            return -1;
        }
        // The footer is the block's trailing 8-byte size followed by the 16-byte magic, and it
        // ends where the central directory starts.
        ByteBuffer footer = read(raf, cdOffset - 24, 24);
        for (int i = 0; i < SIG_BLOCK_MAGIC.length; i++) {
            if (footer.get(8 + i) != SIG_BLOCK_MAGIC[i]) {
                return -1;
            }
        }
        long size = footer.getLong(0);
        long start = cdOffset - size - 8;
        // The size field counts the whole block except its leading size field. So start is
        // cdOffset - size - 8, and the leading copy of the size must match the trailing one.
        if (size < 24 || start < 0 || read(raf, start, 8).getLong() != size) {
            return -1;
        }
        return start;
    }

    public static V2ChannelBlock readV2(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long eocd = findEocd(raf);
            long cdOffset = centralDirOffset(raf, eocd);
            long start = signingBlockStart(raf, cdOffset);
            if (start < 0) {
                return null;
            }
            long pos = start + 8;
            long end = cdOffset - 24;
            // Entries lie between the leading size and the footer. Each is an 8-byte length, a
            // 4-byte id and len - 4 value bytes.
            while (pos + 12 <= end) {
                ByteBuffer head = read(raf, pos, 12);
                long len = head.getLong(0);
                // A length too short for the id, or one that runs into the footer, ends the read
                // with null instead of an exception.
                if (len < 4 || pos + 8 + len > end) {
                    return null;
                }
                if (head.getInt(8) == CHANNEL_ID) {
                    V2ChannelBlock block = new V2ChannelBlock();
                    block.mChannelBlockOffset = pos;
                    block.mChannelBlockLen = 8 + len;
                    block.mV2SchemeOffset = start;
                    block.mV2BlockLen = cdOffset - start;
                    block.mCentralDirOffsetFix = (int) block.mChannelBlockLen;
                    block.mEocdCentralOffset = eocd + 16;
                    fill(block, read(raf, pos + 12, (int) (len - 4)).array());
                    return block;
                }
                pos += 8 + len;
            }
            return null;
        }
    }

    public static void writeV2(File file, String pkgName, String channel) throws IOException {
        byte[] payload = payload(pkgName, channel);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long eocd = findEocd(raf);
            long cdOffset = centralDirOffset(raf, eocd);
            long start = signingBlockStart(raf, cdOffset);
            if (start < 0) {
                throw new IOException("no APK signing block");
            }
            // the other entries, without an old channel entry
            ByteBuffer pairs = read(raf, start + 8, (int) (cdOffset - 24 - start - 8));
            ByteBuffer kept = ByteBuffer.allocate(pairs.capacity()).order(ByteOrder.LITTLE_ENDIAN);
            while (pairs.remaining() >= 12) {
                int pos = pairs.position();
                long len = pairs.getLong(pos);
                if (len < 4 || len > pairs.remaining() - 8) {
                    throw new IOException("bad APK signing block");
                }
                if (pairs.getInt(pos + 8) != CHANNEL_ID) {
                    // Every entry with CHANNEL_ID is left out, so any number of earlier channel
                    // entries are all replaced by the one new entry.
                    kept.put(pairs.array(), pos, (int) (8 + len));
                }
                pairs.position((int) (pos + 8 + len));
            }
            // The size covers the kept entries, the new entry (8-byte length, 4-byte id, payload)
            // and the footer. With 100 kept bytes and a 10-byte payload the size is 146, and the
            // block with its leading size is 154 bytes.
            long size = kept.position() + 8 + 4 + payload.length + 8 + SIG_BLOCK_MAGIC.length;
            ByteBuffer block = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(size).put(kept.array(), 0, kept.position());
            block.putLong(4 + payload.length).putInt(CHANNEL_ID).put(payload);
            block.putLong(size).put(SIG_BLOCK_MAGIC);
            // The central directory, end record and comment are read before the block is written,
            // because a longer block would overwrite them.
            ByteBuffer tail = read(raf, cdOffset, (int) (raf.length() - cdOffset));
            long newCd = start + block.capacity();
            // The end record sits at eocd - cdOffset within the tail, and its central directory
            // offset field, 16 bytes further on, gets the new offset.
            tail.putInt((int) (eocd - cdOffset) + 16, (int) newCd);
            raf.seek(start);
            raf.write(block.array());
            raf.write(tail.array());
            // Truncating drops leftover bytes when the new block is shorter than the old one.
            raf.setLength(newCd + tail.capacity());
        }
    }
}
