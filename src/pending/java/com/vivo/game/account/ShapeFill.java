/*
 * Immutable description of a shape fill: its name, enabled flag, fill rule, optional animated
 * color, optional opacity keyframes and hidden flag, turned into drawable content by toContent.
 */
package com.vivo.game.account;

import android.graphics.Path;

public class ShapeFill implements ContentModel {
    /**
     * Both color and opacity may be null, so callers of the getters must handle null.
     */
    @Nullable
    public final IntegerKeyframeAnimation color;
    public final boolean fillEnabled;
    public final Path.FillType fillType;

    @Nullable
    public final IntegerKeyframeList opacity;
    public final String name;
    public final boolean hidden;

    public ShapeFill(String name, boolean fillEnabled, Path.FillType fillType, @Nullable IntegerKeyframeAnimation color,
                     @Nullable IntegerKeyframeList opacity, boolean hidden) {
        this.name = name;
        this.fillEnabled = fillEnabled;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    public @Nullable
    IntegerKeyframeAnimation getColor() {
        return color;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public @Nullable
    IntegerKeyframeList getOpacity() {
        return opacity;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Mergeable toContent(AnimDrawable drawable, BaseLayer layer) {
        // Each call creates a new FillContent that gets this model together with the drawable and
        // layer it draws for.
        return new FillContent(drawable, layer, this);
    }

    @Override
    public String toString() {
        return "ShapeFill{" +
                "color=, fillEnabled=" + fillEnabled +
                '}';
    }
}
