package com.vivo.game.account;

import android.content.Context;

import java.util.Map;

/** Union SDK events ("key" is the event id); kept in the account log. */
public class StatisticsReporter {
    public static final String TAG = "StatisticsReporter";

    public static void report(Map<String, String> params, Context context) {
        AccountLog.logInfo(TAG, context.getPackageName() + " " + params);
    }
}
