package com.vivo.game.account

import android.content.res.Resources

object DisplayHelper {

    /** The width of the display in pixels, in its current orientation. */
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
}
