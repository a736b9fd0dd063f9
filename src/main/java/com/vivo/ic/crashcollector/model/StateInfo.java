/*
 * Plain pair of an enabled flag and a message, with public fields and no behavior.
 */
package com.vivo.ic.crashcollector.model;

public final class StateInfo {

    public boolean enabled;

    public String message;
}
