/*
 * Holds process-wide upgrade settings in static atomic fields, so any thread can read or overwrite
 * them without locking. The progress and speed limits both start at 40, and the selected index
 * starts at -1, meaning none. Setters store values with no range check.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class UpgradeState {
    public static AtomicBoolean enabled = new AtomicBoolean(false);
    public static AtomicInteger progressLimit = new AtomicInteger(40);
    public static AtomicInteger speedLimit = new AtomicInteger(40);
    public static AtomicInteger selectedIndex = new AtomicInteger(-1);
    /**
     * Not covered by any accessor here, so it is read and set through the field.
     */
    public static AtomicBoolean running = new AtomicBoolean(false);

    public static void setSelectedIndex(int value) {
        selectedIndex.set(value);
    }

    public static void setProgressLimit(int limit) {
        progressLimit.set(limit);
    }

    public static int getProgressLimit() {
        return progressLimit.get();
    }

    public static void setSpeedLimit(int limit) {
        speedLimit.set(limit);
    }

    public static void setEnabled(boolean value) {
        enabled.set(value);
    }

    public static boolean isEnabled() {
        return enabled.get();
    }

    public static int getSpeedLimit() {
        return speedLimit.get();
    }

    public static boolean hasSelectedIndex() {
        // Any non-negative value, including 0, counts as selected.
        return selectedIndex.get() >= 0;
    }
}
