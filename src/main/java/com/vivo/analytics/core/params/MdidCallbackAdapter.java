/*
 * Bridges the MSA SDK's identifier listener to the SDK's IdSupplierCallback: its one listener
 * method passes the support flag and the supplier through unchanged.
 */
package com.vivo.analytics.core.params;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.core.params.identifier.IdSupplierCallback;

/** Hands the MSA SDK's result on to the SDK's own callback. */
public final class MdidCallbackAdapter implements IIdentifierListener {
    private final IdSupplierCallback callback;

    public MdidCallbackAdapter(IdSupplierCallback callback) {
        this.callback = callback;
    }

    /**
     * Forwards in the calling thread, with no null checks.
     */
    @Override
    public void O000000o(boolean isSupport, IdSupplier supplier) {
        callback.onIdResult(isSupport, supplier);
    }
}
