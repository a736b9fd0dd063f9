package com.vivo.ic.crashcollector.utils;

import java.io.Closeable;

public final class IoUtil {
    /**
     * Same as closeQuietly; never throws.
     */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /** Closes the stream if there is one; a failure to close is only logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.warn("IoUtil", "close failed: " + e.getMessage());
        }
    }
}
