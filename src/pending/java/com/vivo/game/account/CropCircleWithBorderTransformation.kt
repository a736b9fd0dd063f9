/*
 * Crops a bitmap to a circle and then strokes a border circle over it. equals, hashCode and the
 * disk cache key are all built from the ID string, stroke width and border color, so instances
 * with equal settings produce the same key.
 */
package com.vivo.game.account

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.ColorInt
import java.security.MessageDigest
import kotlin.math.max

/**
 * 制作带边框的圆形头像
 */
class CropCircleWithBorderTransformation @JvmOverloads constructor(
    /**
     * 边框大小
     */
    val strokeWidth: Int = DensityUtils.dp(4f),
    /**
     * 边框颜色
     */
    @ColorInt val borderColor: Int = Color.BLACK
) : BitmapTransformation2() {

    override fun equals(other: Any?): Boolean = other is CropCircleWithBorderTransformation &&
            other.strokeWidth == strokeWidth && other.borderColor == borderColor

    override fun hashCode(): Int =
        ID.hashCode() + strokeWidth * 100 + borderColor + 10

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("$ID$strokeWidth$borderColor").toByteArray(Key.CHARSET))
    }

    override fun transform(
        pool: Transformation2,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // 第一步：圆形裁剪
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        BitmapUtils.copyAttributes(toTransform, bitmap)

        // 第二步：边框
        val paint = Paint()
        paint.color = borderColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.isAntiAlias = true
        val canvas = Canvas(bitmap)
        // The radius is reduced by half the stroke width because the stroke is centered on the
        // path. For example, a 100x100 output with a 4px stroke gives a radius of 50 - 2 = 48, so
        // the stroke covers 46 to 50 and stays inside the bitmap.
        canvas.drawCircle(
            outWidth / 2f,
            outHeight / 2f,
            max(outWidth, outHeight) / 2f - strokeWidth / 2f,
            paint
        )
        return bitmap
    }

    companion object {
        private const val ID =
            "com.vivo.game.image.glide.transformation.CropCircleWithBorderTransformation.1"
    }
}
