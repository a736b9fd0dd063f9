/*
 * Mutable holder that pairs a long timestamp with an int state; the public fields and the
 * accessors read and write the same values.
 */
package com.vivo.upgradelibrary.common.bean;

public final class StampedState {
    public long timestamp;

    public int state;

    /**
     * The state always starts at 0, whatever the timestamp.
     */
    public StampedState(long timestamp) {
        this.timestamp = timestamp;
        this.state = 0;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final int getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    /**
     * Joins both fields with a bar, so timestamp 5 and state 1 give "5|1".
     */
    @Override
    public final String toString() {
        return this.timestamp + "|" + this.state;
    }
}
