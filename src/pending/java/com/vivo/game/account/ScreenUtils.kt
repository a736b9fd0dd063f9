/*
 * Reads screen size and orientation from the application context on every access; nothing is
 * cached. Size properties query the WindowManager's default display and return -1 when the service
 * is not a WindowManager. The real variants use getRealSize on API 17 and above, which includes
 * system decoration areas, while getSize can leave out areas such as the navigation bar.
 */
package com.vivo.game.account

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

object ScreenUtils {

    @JvmStatic
    val screenWidth: Int
        get() =
            (AppContextProvider.getApp().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let { wm ->
                val point = Point()
                wm.defaultDisplay.getSize(point)
                point.x
            } ?: -1

    @JvmStatic
    val screenHeight: Int
        get() =
            (AppContextProvider.getApp().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let { wm ->
                val point = Point()
                wm.defaultDisplay.getSize(point)
                point.y
            } ?: -1

    @JvmStatic
    val realScreenHeight: Int
        get() =
            (AppContextProvider.getApp().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let { wm ->
                val point = Point()
                // Below API 17 this falls back to getSize, so the result matches screenHeight.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    wm.defaultDisplay.getRealSize(point)
                } else {
                    wm.defaultDisplay.getSize(point)
                }
                point.y
            } ?: -1

    @JvmStatic
    val realScreenWidth: Int
        get() =
            (AppContextProvider.getApp().getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let { wm ->
                val point = Point()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    wm.defaultDisplay.getRealSize(point)
                } else {
                    wm.defaultDisplay.getSize(point)
                }
                point.x
            } ?: -1

    /**
     * isLandscape and isPortrait are both false when the orientation is undefined.
     */
    val isLandscape: Boolean
        get() = AppContextProvider.getApp().let { app ->
            app.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

    val isPortrait: Boolean
        get() = AppContextProvider.getApp().let { app ->
            app.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
}
