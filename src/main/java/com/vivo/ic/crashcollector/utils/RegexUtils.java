package com.vivo.ic.crashcollector.utils;

import java.util.regex.Pattern;

public final class RegexUtils {
    /** Removes every match of the pattern from the text; null gives "". */
    public static String replaceAll(Pattern pattern, String text) {
        if (text == null) {
            return "";
        }
        // e.g. the pattern :\d+ turns "a.java:12" into "a.java".
        return pattern.matcher(text).replaceAll("");
    }
}
