/*
 * Default values for the upload configuration, used when the server sends none, plus time spans
 * converted through TimeUnit into minutes or milliseconds.
 */
package com.vivo.analytics.core.config;

import java.util.concurrent.TimeUnit;

public final class ConfigConstants {
    public static final int DEFAULT_DELAY = 3;
    public static final int DEFAULT_SINGLE_SIZE = 50;
    public static final int DEFAULT_UP_SIZE = 100;
    public static final int DEFAULT_MAX_SIZE = 3000;
    public static final int DEFAULT_NET_TYPE = 0;
    public static final int DEFAULT_DELAY_NET_TYPE = 0;
    /**
     * The config parser casts the minute values to int; 1440, 60 and 7200 all fit well within int
     * range.
     */
    public static final long ONE_DAY_MINUTES = TimeUnit.HOURS.toMinutes(24);
    public static final long ONE_HOUR_MINUTES = TimeUnit.HOURS.toMinutes(1);
    public static final long FIVE_DAYS_MINUTES = TimeUnit.DAYS.toMinutes(5);
    public static final long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    public static final long FIFTEEN_DAYS_MILLIS = TimeUnit.DAYS.toMillis(15);
}
