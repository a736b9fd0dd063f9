package com.vivo.ic.crashcollector.config;

import com.vivo.ic.BuildConfig;
import com.vivo.ic.crashcollector.compat.Cockroach;

/**
 * Shared values of the collector, computed when this class loads.
 */
public final class CrashConstants {
    /** The collector's version, sent as sdkVersion with every record. */
    public static String appId = BuildConfig.VERSION_NAME;
    /** Frames of the crash protector are not blamed on the collector. */
    public static String cockroachClassName = Cockroach.class.getName();
}
