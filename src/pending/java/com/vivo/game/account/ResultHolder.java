/*
 * Holds an operation's outcome: a fixed error and flag set at construction, plus a value set and
 * read through ValueHolder5.
 */
package com.vivo.game.account;

public class ResultHolder implements ValueHolder5 {
    public final boolean errorFlag;
    public final Throwable error;

    public Object value;

    public ResultHolder(Throwable throwable) {
        error = throwable;
        // The one-argument form leaves errorFlag false even when a throwable is given.
        errorFlag = false;
    }

    public ResultHolder(Throwable throwable, boolean errorFlag) {
        this.error = throwable;
        this.errorFlag = errorFlag;
    }

    public boolean isErrorFlag() {
        return errorFlag;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public Throwable getError() {
        return error;
    }

    @Override
    public void setValue(Object result) {
        value = result;
    }
}
