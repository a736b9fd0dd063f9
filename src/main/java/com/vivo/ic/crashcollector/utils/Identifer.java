package com.vivo.ic.crashcollector.utils;

/**
 * The device identifiers the host app hands to the collector; they go with every upload. The host
 * overrides the getters it can fill; the defaults are empty.
 */
public class Identifer {
    /**
     * Empty strings, not null, unless an override returns null.
     */
    public String getGuid() {
        return "";
    }

    public String getVaid() {
        return "";
    }

    public String getOaid() {
        return "";
    }

    public String getAaid() {
        return "";
    }

    public String getImei() {
        return "";
    }

    public String getGaid() {
        return "";
    }

    /**
     * By default the ids are not marked limited.
     */
    public boolean getIdLimited() {
        return false;
    }

    public String getSn() {
        return "";
    }
}
