/*
 * A plain holder for three strings, set by the constructor but public and mutable; it has no
 * equals or hashCode, so two triples compare by identity.
 */
package com.vivo.game.account;

public class StringTriple {
    public String first;
    public String second;
    public String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }

    public String getFirst() {
        return first;
    }
}
