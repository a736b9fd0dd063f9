/*
 * Mutable box around a single int that starts at 0.
 */
package com.vivo.ic.crashcollector.model;

public final class ValueHolder {

    public int value = 0;

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int i) {
        this.value = i;
    }
}
