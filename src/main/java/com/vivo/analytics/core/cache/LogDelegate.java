/*
 * Adapts the database layer's logger interface to DataLog, forwarding each level, with or without
 * a throwable, to the DataLog method of the same name. Every method returns 0 whatever DataLog
 * does, so the return value carries no information.
 */
package com.vivo.analytics.core.cache;

import com.vivo.analytics.core.log.DataLog;
import com.vivo.analytics.db.DbLogger;

public final class LogDelegate implements DbLogger {

    @Override
    public int verbose(String tag, String msg) {
        DataLog.verbose(tag, msg);
        return 0;
    }

    @Override
    public int debug(String tag, String msg) {
        DataLog.debug(tag, msg);
        return 0;
    }

    @Override
    public int info(String tag, String msg) {
        DataLog.info(tag, msg);
        return 0;
    }

    @Override
    public int warn(String tag, String msg) {
        DataLog.warn(tag, msg);
        return 0;
    }

    @Override
    public int error(String tag, String msg) {
        DataLog.error(tag, msg);
        return 0;
    }

    @Override
    public int verbose(String tag, String msg, Throwable tr) {
        DataLog.verbose(tag, msg, tr);
        return 0;
    }

    @Override
    public int debug(String tag, String msg, Throwable tr) {
        DataLog.debug(tag, msg, tr);
        return 0;
    }

    @Override
    public int info(String tag, String msg, Throwable tr) {
        DataLog.info(tag, msg, tr);
        return 0;
    }

    @Override
    public int warn(String tag, String msg, Throwable tr) {
        DataLog.warn(tag, msg, tr);
        return 0;
    }

    @Override
    public int error(String tag, String msg, Throwable tr) {
        DataLog.error(tag, msg, tr);
        return 0;
    }
}
