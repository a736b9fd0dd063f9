package com.vivo.ic.crashcollector.crash.stack;

/**
 * Marks where a stack id is made: CollectorInfoHelper.recordCrash hashes (SHA-256) the crash log
 * after stripping line numbers, addresses and other per-run details, so the same crash gets the
 * same id each time.
 */
public final class StackIdHelper {
}
