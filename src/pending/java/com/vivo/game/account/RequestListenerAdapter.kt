/*
 * A Glide request listener that forwards load results to optional callbacks. On failure, the
 * failure callback always runs, while the load callback and the error reporter are notified only
 * when the image loader's cache is disabled. On success, the resource goes to the success
 * callback. Both handlers return false, so Glide still updates the target itself. The companion
 * holds a check that logs a warning with a call stack when a bitmap is at least twice its view's
 * size, deferring to a pre-draw listener when the view is not measured yet.
 */
package com.vivo.game.account

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class RequestListenerAdapter<T>(var url: String?, var view: View?, var listener: LoadCallback?, var imageLoadingCallbacks: ImageCallbacks?) :
        RequestListener<T> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        if (!ImageLoaderEngine.getInstance().isCacheEnabled) {
            notifyFailure(url, view, e, listener)
        }
        imageLoadingCallbacks?.callbacks?.onFailure?.invoke()
        return false
    }

    override fun onResourceReady(resource: T, model: Any, target: Target<T>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        imageLoadingCallbacks?.callbacks?.onSuccess?.invoke(resource)
        return false
    }

    private fun notifyFailure(url: String?, view: View?, e: GlideException?, listener: LoadCallback?) {
        listener?.onFailed(url, view, fromGlideException(e))
        // Reports the first root cause, or null when there is no exception or it lists no root
        // causes.
        ErrorReporter.getInstance().report(if (e == null) null else (if (e.rootCauses.isEmpty()) null else e.rootCauses[0]))
    }

    companion object {
        private const val TAG = "GameRequestListener"

        // Warns when the bitmap is at least twice the view's size in both dimensions;
        // if the view is not measured yet, the check runs on the next pre-draw.
        private fun checkBitmap(view: Any, drawable: Drawable) {
            if (drawable is BitmapDrawable && view is View) {
                val bitmap = drawable.bitmap
                if (bitmap != null) {
                    val view = view as View
                    val maxWidth: Int
                    val maxHeight: Int
                    val width = view.width
                    val height = view.height
                    if (width <= 0 || height <= 0) {
                        // Created now, so the stack trace logged later during pre-draw shows who
                        // asked for the check rather than the draw pass.
                        val throwable = RuntimeException()
                        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                            override fun onPreDraw(): Boolean {
                                val width = view.width
                                val height = view.height
                                if (width > 0 && height > 0) {
                                    // shl 1 doubles the view size: for a 100x50 view, a 200x100
                                    // bitmap warns, while a 200x99 one does not.
                                    if (bitmap.width >= width shl 1 && bitmap.height >= height shl 1) {
                                        warn(bitmap.getWidth(), bitmap.getHeight(), width, height, throwable)
                                    }
                                    // The listener is removed only after a pass where the view has
                                    // a size, so it keeps checking until then.
                                    view.viewTreeObserver.removeOnPreDrawListener(this)
                                }
                                // Returning true lets the draw proceed.
                                return true
                            }
                        })
                    } else if (bitmap.width >= width shl 1 && bitmap.height >= height shl 1) {
                        maxWidth = width
                        maxHeight = height
                        warn(bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight, RuntimeException("Bitmap size too large"))
                    }
                }
            }
        }

        private fun warn(bitmapWidth: Int, bitmapHeight: Int, viewWidth: Int, viewHeight: Int, t: Throwable) {
            Logger2
                .w(TAG, "Bitmap size too large: \n real size: (" + bitmapWidth + "," + bitmapHeight + ")\n desired size: (" + viewWidth + "," + viewHeight
                        + ")\n call stack trace: \n" + Log.getStackTraceString(t) + "\n")
        }
    }

}
