/*
 * Gives response reading a byte stream that starts with at least 256 bytes of room, plus a
 * size-capped pool of spare arrays to use as copy buffers.
 */
package com.vivo.analytics.core.http;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A ByteArrayOutputStream that reads responses; its pool lends the copy buffers. */
public final class ByteArrayPoolOutputStream extends ByteArrayOutputStream {
    public final ByteArrayPool pool;

    public ByteArrayPoolOutputStream(ByteArrayPool pool, int size) {
        // A requested size of 0 still starts at 256 bytes.
        super(Math.max(size, 256));
        this.pool = pool;
    }

    /** Buffers kept for reuse, up to a total size in bytes. */
    public static final class ByteArrayPool {
        private final List<byte[]> buffers = new ArrayList<>();
        private final int sizeLimit;
        private int currentSize;

        public ByteArrayPool(int sizeLimit) {
            this.sizeLimit = sizeLimit;
        }

        public synchronized byte[] obtain(int length) {
            // Takes the first buffer at least as long as asked, not the shortest, so the buffer
            // may be longer than requested.
            for (int i = 0; i < buffers.size(); i++) {
                byte[] buf = buffers.get(i);
                if (buf.length >= length) {
                    currentSize -= buf.length;
                    buffers.remove(i);
                    return buf;
                }
            }
            return new byte[length];
        }

        public synchronized void release(byte[] buf) {
            if (buf == null || buf.length > sizeLimit) {
                return;
            }
            buffers.add(buf);
            currentSize += buf.length;
            // The oldest buffers go first. With a limit of 4096, holding 3000 bytes and releasing
            // 2048 gives 5048, so the 3000-byte buffer is dropped, leaving 2048.
            while (currentSize > sizeLimit) {
                currentSize -= buffers.remove(0).length;
            }
        }
    }
}
