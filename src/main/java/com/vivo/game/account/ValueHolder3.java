/*
 * Holds a single string value that is fixed when the object is built.
 */
package com.vivo.game.account;

public class ValueHolder3 {
    public String value;

    public ValueHolder3(String v) {
        this.value = v;
    }

    public String getValue() {
        return this.value;
    }
}
