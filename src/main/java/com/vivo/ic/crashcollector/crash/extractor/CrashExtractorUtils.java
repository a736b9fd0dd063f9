/*
 * Declares an empty final class with no fields or methods.
 */
package com.vivo.ic.crashcollector.crash.extractor;

public final class CrashExtractorUtils {
}
