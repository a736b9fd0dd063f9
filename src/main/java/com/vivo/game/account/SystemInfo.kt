/*
 * Reports the processor count, read once at load, and system properties, returning null when
 * access is denied.
 */
package com.vivo.game.account

internal val CPU_COUNT = Runtime.getRuntime().availableProcessors()

fun getCpuCount() = CPU_COUNT

fun getSystemProperty(key: String): String? {
    try {
        return System.getProperty(key)
    } catch (e: SecurityException) {
        return null
    }

}
