/*
 * Interface with four no-argument getters, each returning a String identifier.
 */
package com.vivo.upgradelibrary.utils;

public interface AdapterAndroidQ {
    String getAaid();

    String getGuid();

    String getOaid();

    String getVaid();
}
