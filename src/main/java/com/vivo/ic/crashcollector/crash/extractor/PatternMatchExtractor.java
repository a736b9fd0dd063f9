/*
 * Base for extractors driven by one regex: a line starts a match when its trimmed form fits
 * getPattern() entirely, and the match ends once getState() returns 1001.
 */
package com.vivo.ic.crashcollector.crash.extractor;

import android.text.TextUtils;

import com.vivo.ic.crashcollector.crash.TextExtractor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PatternMatchExtractor extends TextExtractor {
    public abstract Pattern getPattern();

    @Override
    public final boolean matchStart(String line) {
        Pattern pattern = getPattern();
        if (null != pattern) {
            // Null or empty lines are tested as empty text, and a null pattern never starts a
            // match.
            Matcher matcher = pattern.matcher(TextUtils.isEmpty(line) ? "" : line.trim());
            return matcher.matches();
        }
        return false;
    }

    @Override
    public final boolean matchEnd(String line) {
        return 1001 == getState();
    }
}
