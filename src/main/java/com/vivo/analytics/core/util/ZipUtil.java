/*
 * Compresses a byte array to GZIP bytes, and decompresses a string whose characters each carry one
 * byte of GZIP data. Both methods return null for null or empty input. Decompression reads in
 * 256-byte chunks until the stream ends.
 */
package com.vivo.analytics.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.vivo.analytics.core.log.DataLog;

public final class ZipUtil {
    public static final int BUFFER_SIZE = 256;
    public static final String TAG = "ZipUtil";

    public static byte[] compress(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(baos);
            gzip.write(data);
        } catch (Exception e) {
            DataLog.error(TAG, "compress error ;", e);
        } finally {
            // Closing the GZIP stream writes its trailer into baos, so toByteArray must run after
            // this close.
            CacheConstants.closeQuietly(gzip);
        }
        return baos.toByteArray();
    }

    // The string carries the compressed bytes one char per byte (ISO-8859-1).
    public static byte[] decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        // The constructor reads the GZIP header at once and throws IOException if the bytes are
        // not GZIP data.
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        while (true) {
            // Holds the number of bytes read, not an offset; -1 marks the end of the stream.
            int offset = gunzip.read(buffer);
            if (offset < 0) {
                return out.toByteArray();
            }
            out.write(buffer, 0, offset);
        }
    }
}
