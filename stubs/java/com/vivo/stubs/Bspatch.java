/*
 * Replacement of the native patch libraries (patcherV2, BspatchApk): applies patches in the
 * bsdiff 4 format ("BSDIFF40", bzip2 blocks) in Java. diff() makes such a patch (one control
 * entry: byte-wise difference over the common length, the rest as extra data), for the stand-in
 * package server.
 */
package com.vivo.stubs;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Applies bsdiff 4 patches in Java: apply checks the magic, takes the control, diff and extra
 * block lengths and the new size from the 32-byte header, then for each control triple adds diff
 * bytes onto the old bytes at the old position, copies extra bytes, and moves the old position by
 * the third number until the new size is filled.
 */
public final class Bspatch {
    private static final byte[] MAGIC = "BSDIFF40".getBytes(StandardCharsets.US_ASCII);

    private Bspatch() {
    }

    /** Writes newFile from oldFile and the patch; 0 on success, 1 for a bad patch or I/O error. */
    public static int apply(String oldFile, String newFile, String patchFile) {
        try {
            byte[] result = apply(Files.readAllBytes(new File(oldFile).toPath()),
                    Files.readAllBytes(new File(patchFile).toPath()));
            Files.write(new File(newFile).toPath(), result);
            return 0;
        } catch (IOException | RuntimeException e) {
            return 1;
        }
    }

    public static byte[] apply(byte[] old, byte[] patch) throws IOException {
        for (int i = 0; i < MAGIC.length; i++) {
            if (patch[i] != MAGIC[i]) {
                throw new IOException("not a bsdiff patch");
            }
        }
        long ctrlLen = offt(patch, 8);
        long diffLen = offt(patch, 16);
        int newSize = (int) offt(patch, 24);
        int ctrlAt = 32;
        int diffAt = (int) (ctrlAt + ctrlLen);
        int extraAt = (int) (diffAt + diffLen);
        try (DataInputStream ctrl = bz(patch, ctrlAt, (int) ctrlLen);
             DataInputStream diff = bz(patch, diffAt, (int) diffLen);
             DataInputStream extra = bz(patch, extraAt, patch.length - extraAt)) {
            byte[] out = new byte[newSize];
            byte[] triple = new byte[24];
            int newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                ctrl.readFully(triple);
                int x = (int) offt(triple, 0);
                int y = (int) offt(triple, 8);
                long z = offt(triple, 16);
                if (x < 0 || y < 0 || newPos + x + y > newSize) {
                    throw new IOException("corrupt patch");
                }
                diff.readFully(out, newPos, x);
                for (int i = 0; i < x; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        out[newPos + i] += old[(int) o];
                    }
                }
                newPos += x;
                oldPos += x;
                extra.readFully(out, newPos, y);
                newPos += y;
                oldPos += z;
            }
            return out;
        }
    }

    /**
     * Unlike the bsdiff tool, which searches the old data for matching regions and writes many
     * control entries, this writes a single entry with no search, so bytes that only moved still
     * count as differences.
     */
    public static byte[] diff(byte[] old, byte[] now) throws IOException {
        int common = Math.min(old.length, now.length);
        byte[] ctrl = new byte[24];
        putOfft(ctrl, 0, common);
        putOfft(ctrl, 8, now.length - common);
        putOfft(ctrl, 16, 0);
        byte[] diff = new byte[common];
        for (int i = 0; i < common; i++) {
            diff[i] = (byte) (now[i] - old[i]);
        }
        byte[] extra = new byte[now.length - common];
        System.arraycopy(now, common, extra, 0, extra.length);
        byte[] c = bzip(ctrl);
        byte[] d = bzip(diff);
        byte[] e = bzip(extra);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = new byte[32];
        System.arraycopy(MAGIC, 0, header, 0, MAGIC.length);
        putOfft(header, 8, c.length);
        putOfft(header, 16, d.length);
        putOfft(header, 24, now.length);
        out.write(header);
        out.write(c);
        out.write(d);
        out.write(e);
        return out.toByteArray();
    }

    private static DataInputStream bz(byte[] data, int offset, int length) throws IOException {
        InputStream in = new BZip2CompressorInputStream(new ByteArrayInputStream(data, offset, length));
        return new DataInputStream(in);
    }

    private static byte[] bzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }

    /** bsdiff's sign-magnitude little-endian 64-bit numbers. */
    private static long offt(byte[] b, int at) {
        long y = 0;
        for (int i = 7; i >= 0; i--) {
            y = (y << 8) | (b[at + i] & 0xff);
        }
        return (y & (1L << 63)) != 0 ? -(y & ~(1L << 63)) : y;
    }

    private static void putOfft(byte[] b, int at, long x) {
        long y = x < 0 ? (-x | (1L << 63)) : x;
        for (int i = 0; i < 8; i++) {
            b[at + i] = (byte) (y >>> (8 * i));
        }
    }
}
