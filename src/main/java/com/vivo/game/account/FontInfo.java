/*
 * Immutable holder for a font's family, name, style and ascent, limited by RestrictTo to its own
 * library; the public final fields and the getters give the same values.
 */
package com.vivo.game.account;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FontInfo {
    public final float ascent;
    public final String family;
    public final String style;
    public final String name;

    /**
     * Parameters come as family, name, style, ascent, unlike the field order, so swapping name and
     * style compiles silently because both are strings.
     */
    public FontInfo(String family, String name, String style, float ascent) {
        this.family = family;
        this.name = name;
        this.style = style;
        this.ascent = ascent;
    }

    public float getAscent() {
        return ascent;
    }

    public String getFamily() {
        return family;
    }

    public String getStyle() {
        return style;
    }

    public String getName() {
        return name;
    }
}
