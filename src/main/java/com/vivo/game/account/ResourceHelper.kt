/*
 * Loads strings, drawables, colors, dimensions and layouts through the application context held by
 * BaseApplication, and converts dp and sp values to pixels. Every accessor that goes through the
 * resources getter force-unwraps that context, so calling it while appContext is null throws
 * NullPointerException.
 */
package com.vivo.game.account

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import com.vivo.casualgamecenter.core.base.BaseApplication

object ResourceHelper {

    val context: Context?
        get() = BaseApplication.appContext

    val resources: Resources
        get() = context!!.resources

    fun inflateView(resource: Int): View {
        val inflater = LayoutInflater.from(context)
        // Inflating with a null parent returns the layout's root unattached, and the root's layout
        // params are not applied.
        return inflater.inflate(resource, null)
    }

    fun getString4(id: Int): String = resources.getString(id)

    fun getString(id: Int): String = getString4(id)

    fun getDrawable2(id: Int): Drawable = resources.getDrawable(id)

    fun createTransparentOval(): Drawable {
        val oval = ShapeDrawable(OvalShape())
        val paint = oval.paint
        // Filling the oval with the transparent system color gives an invisible circle.
        paint.color = context!!.resources.getColor(android.R.color.transparent)
        return oval
    }

    fun getDimensionPixelSize2(id: Int) = resources.getDimensionPixelSize(id)

    fun getStringArray2(id: Int): Array<String> {
        return resources.getStringArray(id)
    }


    /**
     * Copies the array into a new mutable ArrayList, so later changes to the list leave the
     * resource array alone; an empty array gives an empty list.
     */
    fun getStringList(id: Int): List<String> {
        val array = getStringArray2(id)
        val result = ArrayList<String>()
        for (s in array) {
            result.add(s)
        }

        return result
    }

    fun toStringArray(list: List<String>): Array<String> {
        return list.toTypedArray()
    }

    fun getColorStateList2(id: Int): ColorStateList = resources.getColorStateList(id)

    fun getColor2(id: Int) = resources.getColor(id)

    fun spToPx(context: Context, spVal: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values.
        return (spVal * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }

    fun dpToPx(dpVal: Float): Int {
        // For example, 10.5dp at density 1.5 is 15.75, plus 0.5 gives 16.25, which truncates to
        // 16.
        return (resources.displayMetrics.density * dpVal + 0.5f).toInt()
    }

    fun dp2px(dpVal: Float): Int = dpToPx(dpVal)

    /**
     * Uses the same rounding as the one-argument dpToPx, but reads density from the given context
     * instead of the application context.
     */
    fun dpToPx(context: Context, dpVal: Float): Int {
        return (context.resources.displayMetrics.density * dpVal + 0.5f).toInt()
    }
}
