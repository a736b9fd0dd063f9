/*
 * Small Android view helpers that toggle visibility and convert dp to pixels using the display
 * metrics of the context's resources.
 */
package com.vivo.game.account

import android.content.Context
import android.util.TypedValue
import android.view.View

object DisplayUtils2 {
    /**
     * gone 为 true 时隐藏视图，否则显示
     */
    fun setViewVisible(view: View?, gone: Boolean) {
        view?.visibility = if (gone) View.GONE else View.VISIBLE
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val px = applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp)
        // toInt truncates, so 1.5 dp at density 1.0 gives 1 px, not 2.
        return px.toInt()
    }

    fun applyDimension(context: Context, unit: Int, value: Float): Float {
        val resources = context.resources
        return TypedValue.applyDimension(unit, value, resources.displayMetrics)
    }
}
