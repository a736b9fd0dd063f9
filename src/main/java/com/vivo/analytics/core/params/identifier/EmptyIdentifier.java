/*
 * Implements the identifier provider contract as a no-op: init reports failure, isSupported
 * reports false, and each of the five identifier getters returns an empty string rather than null,
 * so callers can use the results without null checks.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

public class EmptyIdentifier implements IdentifierProvider {
    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getGUID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }
}
