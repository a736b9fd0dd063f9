/*
 * Captures the Softversion value, which must begin with PD; Softversion: PD123 stores PD123 under
 * the extractor's name.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import java.util.regex.Pattern;

public final class CrashRomVerExtractor extends ValueGetter {
    @Override
    public final Pattern getPattern() {
        return Pattern.compile("^Softversion: (PD.*)$");
    }

    @Override
    public final String getName() {
        return "CrashRomVerExtractor";
    }
}
