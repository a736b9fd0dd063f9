/*
 * Base class for the app's FragmentActivity screens, giving each one a per-class log tag and a
 * status bar helper that varies by API level. setStatusBarDefault calls the private color setter
 * first, then on API 23 and above overwrites the decor view's system UI flags to get dark status
 * bar icons.
 */
package com.vivo.casualgamecenter.core.base

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

abstract class BaseActivity : FragmentActivity() {

    /**
     * Defaults to the runtime subclass's simple name, so each subclass logs under its own name
     * unless it overrides this.
     */
    open val TAG: String = javaClass.simpleName

    /**
     * 设置状态栏颜色
     */
    private fun setStatusBarColor(color: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                val window = this.window
                // The status bar color set below only takes effect while the window draws system
                // bar backgrounds, and clearing FLAG_LAYOUT_NO_LIMITS keeps content from extending
                // under the bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.statusBarColor = color
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setStatusBarDefault() {
        // 6.0以下版本状态栏无法改变字体颜色，背景设置为灰色
        setStatusBarColor(if (Build.VERSION.SDK_INT >= 23) Color.WHITE else Color.GRAY)
        // 6.0及以上状态栏字体黑色
        if (Build.VERSION.SDK_INT >= 23) {
            val window = this.window
            // This assigns rather than ORs, so it replaces every flag, including the LAYOUT_STABLE
            // set in setStatusBarColor.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}
