/*
 * Forwards each java.util.logging record to AppLogger with its logger name, converted level,
 * message and throwable; flush and close do nothing.
 */
package com.vivo.game.account

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * Desc : 桥接 java.util.logging 到 AppLogger
 */
object JulLogHandler : Handler() {
    override fun publish(record: LogRecord) {
        AppLogger.log(
            record.loggerName,
            LevelConverter.convert(record),
            record.message,
            record.thrown
        )
    }

    override fun flush() {
    }

    override fun close() {
    }
}
