package com.vivo.ic.crashcollector.core;

/** The phone's system: the vendor's older (FOS) or newer (VOS) system, or another maker's. */
public enum OsType {
    FOS,
    VOS,
    /**
     * Every phone not identified as the vendor's, whatever its system.
     */
    OTHER
}
