package com.vivo.game.account

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/** Loads the app's images (game icons from their urls, masks) into image views through Glide. */
object ImageLoaderHelper {

    @JvmStatic
    fun load(imageView: ImageView?, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        // A null view does nothing, and no request is made.
        imageView ?: return
        Glide.with(imageView.context)
            .load(url)
            .apply(RequestOptions().placeholder(placeholder).error(error))
            .into(imageView)
    }

    @JvmStatic
    fun loadIcon(imageView: ImageView?, url: String?, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        // Same as load; icons get no treatment of their own.
        load(imageView, url, placeholder, error)
    }

    /** Shows the drawable with its corners rounded by radius px. */
    @JvmStatic
    fun loadWithMask(context: Context, imageView: ImageView?, drawable: Drawable?, radius: Int) {
        imageView ?: return
        // The radius is raised to at least 1 because RoundedCorners rejects 0, so a radius of 0
        // still rounds by 1 px.
        Glide.with(context)
            .load(drawable)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radius.coerceAtLeast(1))))
            .into(imageView)
    }
}
