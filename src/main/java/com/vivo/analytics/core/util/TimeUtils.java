/*
 * Formats epoch milliseconds as local date-time text to the millisecond, with a new formatter on
 * each call.
 */
package com.vivo.analytics.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }
}
