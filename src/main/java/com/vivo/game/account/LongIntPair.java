/*
 * Mutable pair of a long and an int with public fields.
 */
package com.vivo.game.account;

public final class LongIntPair {
    public long longValue;
    public int intValue;

    public LongIntPair(long longValue, int intValue) {
        this.longValue = longValue;
        this.intValue = intValue;
    }
}
