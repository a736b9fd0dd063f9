/*
 * Stand-in: the MSA (MIIT mdid) OAID SDK's identifier supplier. The OAID service is a device's;
 * this machine has none (see MdidSdkHelper).
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    String getUDID();
}
