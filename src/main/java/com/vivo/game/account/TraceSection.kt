package com.vivo.game.account

/**
 * Runs [block] inside a trace section named [sectionName].
 */
inline fun <T> traceSection(sectionName: String, block: () -> T): T {
    android.os.Trace.beginSection(sectionName)
    try {
        return block()
    } finally {
        // Ends the section even when block throws.
        android.os.Trace.endSection()
    }
}
