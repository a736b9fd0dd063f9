package com.vivo.game.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat

/**
 * Resource and start helpers for views and the router.
 */
object DrawableHelper {

    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

    /**
     * A context that is no Activity has no task to start in, so the intent gets NEW_TASK.
     */
    @JvmStatic
    fun startActivity(context: Context, intent: Intent, options: Bundle?) {
        if (context !is Activity) {
            // The flag is added to the caller's intent itself, so it stays on the intent after the
            // call.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent, options)
    }
}
