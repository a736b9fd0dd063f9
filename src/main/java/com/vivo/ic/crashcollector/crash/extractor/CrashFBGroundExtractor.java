/*
 * Reads the Foreground: Yes|No line of a crash log; parseValue maps the captured Yes to 1 and
 * anything else, including null or empty, to 2.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class CrashFBGroundExtractor extends ValueGetter {
    @Override
    public final Pattern getPattern() {
        return Pattern.compile("^Foreground: (Yes|No)$");
    }

    // 前台返回 1，后台返回 2
    @Override
    public final Object parseValue(String value) {
        if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase("Yes")) {
            return 1;
        }
        return 2;
    }

    @Override
    public final String getName() {
        return "CrashFBGroundExtractor";
    }
}
