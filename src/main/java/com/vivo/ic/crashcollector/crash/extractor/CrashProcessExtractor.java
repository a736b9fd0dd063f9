package com.vivo.ic.crashcollector.crash.extractor;

import java.util.regex.Pattern;

/** The process line of a DropBox crash entry ("Process: com.example:remote"). */
public final class CrashProcessExtractor extends ValueGetter {
    @Override
    public final Pattern getPattern() {
        // Anchored at both ends, so the text must hold only the process entry; group 1 is the
        // name, e.g. com.example:remote.
        return Pattern.compile("^Process: (\\S+)$");
    }

    @Override
    public final String getName() {
        return "CrashProcessExtractor";
    }
}
