/*
 * Input filter that accepts an edit only when the whole text it would produce parses as an int no
 * greater than max, which setMax can change at any time.
 */
package com.vivo.game.account;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxValueInputFilter implements InputFilter {

    public int max;

    public MaxValueInputFilter(int max) {
        this.max = max;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned dest, int destStart, int destEnd) {
        try {
            final StringBuilder result = new StringBuilder(dest);
            result.replace(destStart, destEnd, source.subSequence(sourceStart, sourceEnd).toString());

            // Example: dest "12" with max 100, typing "5" at the end gives "125" and is rejected;
            // text that is empty after the edit, or beyond int range, throws and is rejected too.
            if (Integer.parseInt(result.toString()) <= max) {
                return null;
            }
        } catch (NumberFormatException nfe) {
            // not a number: the edit is rejected below
        }

        return "";
    }

    /**
     * 获取Max值
     */
    public int getMax() {
        return max;
    }

}
