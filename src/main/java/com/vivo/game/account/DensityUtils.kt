package com.vivo.game.account

import android.content.Context
import android.content.res.Resources

/**
 * dp to pixels, rounded to the nearest pixel; without a context the system density is used.
 */
object DensityUtils {

    @JvmStatic
    fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dp(context: Context, value: Float): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
