/*
 * Stand-in: the MSA (MIIT mdid) OAID SDK's result listener. The method keeps the name its only
 * implementer in the app uses.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void O000000o(boolean isSupport, IdSupplier supplier);
}
