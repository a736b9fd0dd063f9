package com.vivo.game.account

import android.graphics.Typeface

/**
 * Only normal and bold exist here, so 65 (medium) is drawn normal.
 */
object FontUtils {

    /**
     * The system font in a weight of the 0..100 scale the screens name (65 medium, 75 bold):
     * 70 and above is drawn bold.
     */
    @JvmStatic
    fun getTypeface(weight: Int): Typeface =
        Typeface.create(Typeface.DEFAULT, if (weight >= 70) Typeface.BOLD else Typeface.NORMAL)
}
