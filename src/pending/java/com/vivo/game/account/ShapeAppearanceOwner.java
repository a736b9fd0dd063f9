/*
 * Lets an object expose and replace its non-null ShapeAppearanceModel.
 */
package com.vivo.game.account;

public interface ShapeAppearanceOwner {

    void setShapeAppearanceModel(@NonNull ShapeAppearanceModel shapeAppearanceModel);

    @NonNull
    ShapeAppearanceModel getShapeAppearanceModel();
}
