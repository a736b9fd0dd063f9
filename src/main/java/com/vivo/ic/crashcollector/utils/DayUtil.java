package com.vivo.ic.crashcollector.utils;

import java.util.Calendar;

public final class DayUtil {
    /** The calendar day of a time as yyyyMMdd, e.g. 20240131: equal values mean the same local day. */
    public static long getDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Uses the default time zone: 31 Jan 2024 gives 2024*10000 + 1*100 + 31 = 20240131.
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
