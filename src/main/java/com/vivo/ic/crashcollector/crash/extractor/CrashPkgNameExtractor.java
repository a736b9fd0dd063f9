/*
 * Captures the package name from a Package: line; for Package: com.example.app v12 the first group
 * yields com.example.app, stored as a plain string.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import java.util.regex.Pattern;

public final class CrashPkgNameExtractor extends ValueGetter {
    @Override
    public final Pattern getPattern() {
        return Pattern.compile("^Package: (([a-zA-Z_-][a-zA-Z0-9_-]*[.])*([a-zA-Z_][a-zA-Z0-9_-]*)).+$");
    }

    @Override
    public final String getName() {
        return "CrashPkgNameExtractor";
    }
}
