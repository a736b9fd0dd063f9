/*
 * Supplies a fixed identifier set: every id getter returns an empty string and the limit flag
 * reports true, so callers get no device identifiers through this implementation.
 */
package com.vivo.upgradelibrary.common.bean;

import com.vivo.upgradelibrary.common.interfaces.IIdentifierInter;

public class Identifier implements IIdentifierInter {
    public Identifier() {
    }

    @Override
    public String getGuid() {
        return "";
    }

    /**
     * Reports true regardless of device state.
     */
    @Override
    public boolean getGaidLimited() {
        return true;
    }

    @Override
    public String getGaid() {
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getSn() {
        return "";
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getVaid() {
        return "";
    }

    @Override
    public String getAaid() {
        return "";
    }
}
