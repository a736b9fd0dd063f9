/*
 * Callback that receives whether identifier lookup is supported, along with the IdSupplier to read
 * from.
 */
package com.vivo.analytics.core.params.identifier;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IdSupplierCallback {
    void onIdResult(boolean supported, IdSupplier supplier);
}
