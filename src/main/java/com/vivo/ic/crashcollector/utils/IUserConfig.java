/*
 * A one-method callback that gives a boolean answer to isUserAllowAccessNet.
 */
package com.vivo.ic.crashcollector.utils;

public interface IUserConfig {
    boolean isUserAllowAccessNet();
}
