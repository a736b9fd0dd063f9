/*
 * Holds one line of text with its ascent and descent metrics, and compares it with other text
 * ignoring case.
 */
package com.vivo.game.account;

public class LineText {
    public static String LINE_END = "\r";
    public final float ascent;
    public final float descent;
    public final String text;

    public LineText(String text, float ascent, float descent) {
        this.text = text;
        this.descent = descent;
        this.ascent = ascent;
    }

    public boolean matchesText(String text) {
        if (this.text.equalsIgnoreCase(text)) {
            return true;
        }
        // Also matches when the stored text has one trailing carriage return, e.g. "Ok\r" matches
        // "ok".
        if (!this.text.endsWith(LINE_END)) {
            return false;
        }
        String str = this.text;
        return str.substring(0, str.length() - 1).equalsIgnoreCase(text);
    }
}
