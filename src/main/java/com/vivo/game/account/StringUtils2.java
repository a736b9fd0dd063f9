package com.vivo.game.account;

public final class StringUtils2 {
    private StringUtils2() {
    }

    /** True when the text holds at least one character that is not white space. */
    public static boolean hasText(String text) {
        // null, "" and blank text such as "  " all give false.
        return text != null && !text.trim().isEmpty();
    }
}
