/*
 * The logging sink of the database layer. It has one method per level, each with and without a
 * throwable, and what the returned int means is up to the implementation.
 */
package com.vivo.analytics.db;

/** Where the DAO layer logs. */
public interface DbLogger {
    int verbose(String tag, String msg);

    int debug(String tag, String msg);

    int info(String tag, String msg);

    int warn(String tag, String msg);

    int error(String tag, String msg);

    int verbose(String tag, String msg, Throwable tr);

    int debug(String tag, String msg, Throwable tr);

    int info(String tag, String msg, Throwable tr);

    int warn(String tag, String msg, Throwable tr);

    int error(String tag, String msg, Throwable tr);
}
