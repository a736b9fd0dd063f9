/*
 * Immutable description of one named path shape with its index, animated path and hidden flag;
 * createOperation turns it into a PathShapeContent bound to the given composition and layer.
 */
package com.vivo.game.account;

public class ShapePath implements ContentModel {

    public final String name;
    public final int index;
    public final ShapeKeyframeAnimationPath path;
    public final boolean hidden;

    public ShapePath(String name, int index, ShapeKeyframeAnimationPath path, boolean hidden) {
        this.name = name;
        this.index = index;
        this.path = path;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public ShapeKeyframeAnimationPath getPath() {
        return path;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public String toString() {
        // Prints only name and index; the path and hidden flag are left out.
        return "ShapePath{" +
                "name=" + name +
                ", index=" + index +
                '}';
    }

    @Override
    public Mergeable createOperation(AnimDrawable composition, BaseLayer layer) {
        return new PathShapeContent(composition, layer, this);
    }
}
