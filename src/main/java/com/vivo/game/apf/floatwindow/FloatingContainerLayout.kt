/*
 * Shows a floating overlay holding an inflated ExpandLayout as a small icon, placed near the top
 * of the screen or just above its middle. It wires the layout's two item actions. The back action
 * collapses the layout, sets the PluginClient state, stops ApfEngine and signals app exit. The
 * speed-up action reports an event and swaps the icon for a spinner, then swaps them back when the
 * SpeedBooster callback arrives. A touch-down on the container collapses the layout.
 */
package com.vivo.game.apf.floatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.vivo.game.account.ApfEngine
import com.vivo.game.account.DensityUtils
import com.vivo.game.account.PluginClient
import com.vivo.game.account.R
import com.vivo.game.account.SpeedBooster
import java.util.LinkedHashSet

/**
 * 显示气泡样式（显示/悬浮状态）
 */
class FloatingContainerLayout : FrameLayout {

    var mShrinkExpendLayout: ExpandLayout? = null
    var mLoadingView: ProgressBar? = null
    var mSpeedIcon: View? = null
    private var mScreenHeight = 0

    /**
     * isSupportEar picks a fixed top offset for the icon instead of one based on screen height.
     */
    constructor(context: Context, isSupportEar: Boolean) : super(context) {
        // 初始化展开/收缩布局
        val inflate = LayoutInflater.from(context).inflate(
            R.layout.floating_window_layout,
            null
        )
        // The root of floating_window_layout must be an ExpandLayout, or this cast throws
        // ClassCastException.
        mShrinkExpendLayout = inflate as ExpandLayout
        mLoadingView = mShrinkExpendLayout?.findViewById<View>(R.id.icon_loading) as ProgressBar?
        mSpeedIcon = mShrinkExpendLayout?.findViewById(R.id.speed_icon)

        // get screen height.
        mScreenHeight = context.resources.displayMetrics.heightPixels

        // 初始化子view大小和位置
        // 小图标大小
        val iconSize =
            LayoutParams(DensityUtils.dp(context, 32.7f), DensityUtils.dp(context, 30f))
        // 小图标出现的位置
        var tmpTop = 0
        // Example: with a 2400px screen at density 3, the non-ear branch gives 1200 - 240 = 960px
        // of top margin, while the ear branch gives a fixed 180px.
        if (isSupportEar) {
            tmpTop = DensityUtils.dp(context, 60f)
        } else {
            tmpTop = mScreenHeight / 2 - DensityUtils.dp(context, 80f)
        }
        // Only the top margin is set, so the icon keeps the FrameLayout's default top-start
        // placement horizontally.
        iconSize.setMargins(0, tmpTop, 0, 0)
        // The inflated view was created without a parent, so its size and margin come only from
        // iconSize.
        addView(inflate, iconSize)

        mShrinkExpendLayout?.setIsSupporEar(isSupportEar)
        mShrinkExpendLayout!!.setOnItemClickListener(object : ExpandLayout.OnItemClickListener {
            override fun onBackClick() {
                mShrinkExpendLayout?.execCollapse()
                PluginClient.get().state = 2
                ApfEngine.get().stop()
                PluginClient.get().onAppExit()
            }

            override fun onSpeedUpClick() {
                val reporter = ApfEngine.get().reporter()
                if (reporter != null) {
                    val pair2 = "package" to PluginClient.get().currentPackage
                    val pair3 = "app_type" to "0"
                    reporter.report(
                        "00027|198",
                        mapOf<String, String>(
                            pair2, pair3
                        )
                    )
                }
                // The spinner replaces the icon until the booster callback restores them.
                mLoadingView!!.visibility = VISIBLE
                mSpeedIcon!!.visibility = INVISIBLE
                // An empty set is passed as the second argument of accelerate.
                SpeedBooster.get()
                    .accelerate(context, LinkedHashSet(), object : SpeedBooster.Callback {
                        override fun onResult(success: Boolean, time: Long) {
                            // The views are restored on both success and failure, before the toast
                            // is chosen.
                            mLoadingView!!.visibility = INVISIBLE
                            mSpeedIcon!!.visibility = VISIBLE
                            if (success) {
                                Toast.makeText(context, "加速成功", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context, "加速失败，请重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
            }
        })
    }

    /**
     * Returning false leaves the event unconsumed, so this view gets no further events of that
     * gesture after ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mShrinkExpendLayout?.execCollapse()
        }
        return false
    }
}
