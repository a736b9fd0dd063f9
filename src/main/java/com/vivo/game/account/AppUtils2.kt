/*
 * Caches the display's pixel width, height, dpi and density from the application context. The
 * values are read once when the object is first used, and read again by any getter that still sees
 * its -1 sentinel. initScreenMetrics fills all four fields, then swaps width and height if needed
 * so that width is not larger than height, whatever the rotation at read time.
 */
package com.vivo.game.account

import com.vivo.casualgamecenter.core.base.BaseApplication
import com.vivo.ic.VLog

object AppUtils2 {

    private const val TAG = "AppUtils"

    /**
     * -1 means the value has not been read yet. Each getter calls initScreenMetrics while the
     * field still holds it, so a failed first read is retried on a later access.
     */
    var screenWidth = -1
        get() {
            if (field == -1) {
                initScreenMetrics()
            }
            return field
        }

    var screenHeight = -1
        get() {
            if (field == -1) {
                initScreenMetrics()
            }
            return field
        }

    var densityDpi = -1
        get() {
            if (field == -1) {
                initScreenMetrics()
            }
            return field
        }

    var density = -1f
        get() {
            if (field == -1f) {
                initScreenMetrics()
            }
            return field
        }

    val lock = ByteArray(0)
    /**
     * Returns the object itself, set once under lock with a double check.
     */
    var instance: AppUtils2? = null
        get() {
            if (field == null) {
                synchronized(lock) {
                    if (field == null) {
                        field = AppUtils2
                    }
                }
            }
            return field
        }

    private fun initScreenMetrics() {
        try {
            // Throws if BaseApplication.appContext is null. The catch then leaves the -1 values in
            // place, so later reads try again.
            val resources = BaseApplication.appContext!!.resources
            val displayMetrics = resources.displayMetrics
            screenWidth = displayMetrics.widthPixels
            screenHeight = displayMetrics.heightPixels
            densityDpi = displayMetrics.densityDpi
            density = displayMetrics.density
            VLog.i(TAG, "mScreenWidth = $screenWidth, mScreenHeight = $screenHeight")
            //判断横竖屏，将屏幕长宽确认为长>宽
            if (screenWidth > screenHeight) {
                // Example: a landscape read of 2400x1080 is stored as width 1080, height 2400.
                // Only width and height are swapped, because density and dpi do not depend on
                // orientation.
                val temp = screenWidth
                screenWidth = screenHeight
                screenHeight = temp
            }
        } catch (e: Exception) {
            VLog.w(TAG, "application: getResources failed, e = $e")
        }
    }

    /**
     * Runs on first access to the object, so the getters' lazy path only matters when the context
     * was not ready then.
     */
    init {
        initScreenMetrics()
    }
}
