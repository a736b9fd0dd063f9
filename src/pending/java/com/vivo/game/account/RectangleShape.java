/*
 * Immutable model of an animated rectangle: a name, animated position, size and corner radius, and
 * a reversed flag. content() turns it into a RoundedRectContent bound to the given drawable and
 * layer, which is how this model becomes something that can be drawn.
 */
package com.vivo.game.account;

import android.graphics.PointF;

public class RectangleShape implements ContentModel {
    public final String name;
    public final KeyframeProvider<PointF, PointF> position;
    public final AnimatablePointValue size;
    public final AnimatableFloatValue cornerRadius;
    public final boolean reversed;

    public RectangleShape(String name, KeyframeProvider<PointF, PointF> position,
            AnimatablePointValue size, AnimatableFloatValue cornerRadius, boolean reversed) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.reversed = reversed;
    }

    public AnimatableFloatValue getCornerRadius() {
        return cornerRadius;
    }

    public String getName() {
        return name;
    }

    public AnimatablePointValue getSize() {
        return size;
    }

    public KeyframeProvider<PointF, PointF> getPosition() {
        return position;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public String toString() {
        // Only position and size appear in the text; name, corner radius and reversed are left
        // out.
        return "RectangleShape{" + "position=" + position + ", size=" + size + '}';
    }

    @Override
    public Mergeable content(AnimDrawable drawable, BaseLayer layer) {
        return new RoundedRectContent(drawable, layer, this);
    }
}
