/*
 * Abstract request status with title, readiness and integer state, plus shared state codes and one
 * shared default instance.
 */
package com.vivo.game.account;

public abstract class RequestState extends ErrorResult {

    public static final int STATE_NONE = -1;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    public static final RequestState EMPTY = new DefaultState();

    public abstract String getTitle();

    public abstract boolean isReady();

    public abstract int getState();

}
