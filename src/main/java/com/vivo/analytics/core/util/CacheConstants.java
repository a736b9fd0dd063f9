package com.vivo.analytics.core.util;

import java.io.Closeable;
import java.io.IOException;

/** Constants and small helpers of the event caches and their workers. */
public final class CacheConstants {
    public static final int DEFAULT_COUNT = 0;
    /** How many delayed uploads of one processor may be under way before new ones wait. */
    public static final int MAX_CONNECTION_COUNT = 3;

    private CacheConstants() {
    }

    public static String getTypeName(int eventType) {
        // Event types 101 to 104 have names; any other value gives "unknown".
        switch (eventType) {
            case 101:
                return "trace";
            case 102:
                return "single";
            case 103:
                return "monitor";
            case 104:
                return "warn";
            default:
                return "unknown";
        }
    }

    /** The worker thread name part of an event type. */
    public static String getIndexTag(int index) {
        // Same names as getTypeName, so index is an event type, e.g. 101 gives "trace".
        return getTypeName(index);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // A null closeable is skipped and an IOException on close is ignored.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
