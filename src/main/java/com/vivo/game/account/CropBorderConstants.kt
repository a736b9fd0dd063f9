/*
 * Builds a transformation id string that carries the crop-border version number as its suffix.
 */
package com.vivo.game.account

object CropBorderConstants {
    const val CROP_BORDER_VERSION = 1
    const val CROP_TRANSFORM_ID =
        "com.vivo.game.image.glide.transformation.CropCircleWithBorderTransformation.$CROP_BORDER_VERSION"
}
