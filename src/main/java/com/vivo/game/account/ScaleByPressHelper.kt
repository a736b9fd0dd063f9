/*
 * Registers itself as the view's touch listener as soon as it is constructed. On DOWN it records
 * the raw screen position and starts the press-down animations. UP and CANCEL both play the
 * release animations, but only UP compares the position with the one stored on DOWN. That
 * comparison decides whether a click fires. The stored coordinates are the only state carried
 * between events, so an UP without a preceding DOWN compares against stale or zero values.
 */
package com.vivo.game.account

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import kotlin.math.abs

/**
 * Scales the view (and its optional shadow) while pressed and performs a click
 * when the finger is released within the touch slop.
 */
class ScaleByPressHelper(view: View, shadowView: View?) :
    View.OnTouchListener {

    /**
     * Device-scaled distance in pixels within which a release still counts as a tap.
     */
    private val mTouchSlop: Float = ViewConfiguration.get(view.context).scaledTouchSlop.toFloat()
    /**
     * Raw coordinates are screen-relative, so the press-down scaling of the view does not shift
     * the comparison made on UP.
     */
    private var mOriginalX = 0f
    private var mOriginalY = 0f
    private val mContext: Context = view.context
    private val mView: View = view
    private val mShadowView: View? = shadowView

    init {
        view.setOnTouchListener(this)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mOriginalX = event.rawX
                mOriginalY = event.rawY
                mView.clearAnimation()
                mView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.casual_game_press_down))
                mShadowView?.apply {
                    clearAnimation()
                    startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.casual_game_press_down_shadow))
                }
                // Consuming DOWN is what makes later events of this gesture reach this listener.
                return true
            }
            // A cancelled gesture only restores the scale and never clicks.
            MotionEvent.ACTION_CANCEL -> {
                mView.clearAnimation()
                mView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.casual_game_press_up))
                mShadowView?.apply {
                    clearAnimation()
                    startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.casual_game_press_up_shadow))
                }
            }
            MotionEvent.ACTION_UP -> {
                val upX = event.rawX
                val upY = event.rawY
                val upAnimation = AnimationUtils.loadAnimation(mContext, R.anim.casual_game_press_up)
                // Both axes must move strictly less than the slop. For example, with slop 24 and
                // DOWN at x=100, an UP at x=120 clicks, but an UP at x=124 does not.
                if (abs(upX - mOriginalX) < mTouchSlop && abs(upY - mOriginalY) < mTouchSlop) {
                    upAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {

                        }

                        override fun onAnimationRepeat(animation: Animation) {

                        }

                        // The click is deferred until the release animation finishes, so it fires
                        // after the view has scaled back.
                        override fun onAnimationEnd(animation: Animation) {
                            mView.performClick()
                        }
                    })
                }
                // Stops a press-down animation that is still running so the release starts at
                // once.
                mView.clearAnimation()
                mView.startAnimation(upAnimation)
                mShadowView?.apply {
                    clearAnimation()
                    startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.casual_game_press_up_shadow))
                }
            }
        }
        // For every action except DOWN this returns false, so the event continues to the view's
        // own onTouchEvent.
        return false
    }

    companion object {
        /**
         * The instance is kept alive only by the view, which holds it as its touch listener. Any
         * earlier touch listener is replaced.
         */
        fun attach(view: View) {
            ScaleByPressHelper(view, null)
        }

        fun attach(view: View, shadowView: View?) {
            ScaleByPressHelper(view, shadowView)
        }
    }
}
