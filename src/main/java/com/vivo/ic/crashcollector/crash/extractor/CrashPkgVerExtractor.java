/*
 * Reads the Appversion line of a crash log and stores its two captures under verName and verCode,
 * rather than under the extractor's own name.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrashPkgVerExtractor extends PatternMatchExtractor {

    @Override
    public final Pattern getPattern() {
        return Pattern.compile("^Appversion: versionName = (.+) versionCode = (\\d+)$");
    }

    @Override
    public final void onMatched(String line) {
        Pattern pattern = getPattern();
        if (pattern != null) {
            Matcher matcher = pattern.matcher(TextUtils.isEmpty(line) ? "" : line.trim());
            // For Appversion: versionName = 1.2.3 versionCode = 45 this stores verName 1.2.3 and
            // verCode 45, both as strings.
            if (matcher.find()) {
                String verName = matcher.group(1);
                String verCode = matcher.group(2);
                values.put("verName", verName);
                values.put("verCode", verCode);
            }
        }
    }

    @Override
    public final String getName() {
        return "CrashPkgVerExtractor";
    }
}
