/*
 * Implements a floating panel that switches between a small shrunk form and a larger expanded form
 * with two action rows, driven by a state machine of shrink, anim and expend. A single tap on the
 * shrunk panel runs a 300 ms ValueAnimator that steps mRate from 0 to 1, resizing the FrameLayout
 * params and fading in the rows. onDraw reads the same mRate to paint a white background whose
 * right corners are rounded. After expanding, the main-thread handler queues an automatic collapse
 * 3000 ms later, and collapseView cancels that timer and collapses at once. Taps on the expanded
 * panel are routed to the listener by their vertical position.
 */
package com.vivo.game.apf.floatwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.vivo.game.account.EarUtils
import com.vivo.game.apf.R

class ShrinkExpendLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Stays in shrink until a tap starts expanding; anim covers both animations; expend is set
     * only when the expand animation ends.
     */
    private val STATE_SHRINK: Int = 0
    /**
     * Shared progress from 0 (shrunk) to 1 (expanded), written by both animators and read by
     * drawWithRate so the background follows the size.
     */
    private var mRate : Float = 0f
    private var mLayoutBack: LinearLayout? = null
    private var mIvMain: ImageView? = null

    private var mOnItemClickListener: OnItemClickListener? = null
    var isSupporEar = false
    var mEarWidth = 0
    var mDownY = 0
    var mLastY = 0

    private val STATE_ANIM = 1

    private val STATE_EXPEND = 2


    /**
     * Both values are in milliseconds.
     */
    private val ANIM_DURATION = 300
    private val COLLAPSE_DELAY_TIME = 3000
    /**
     * Paint alpha on the 0 to 255 scale: fully opaque while expanded, translucent while shrunk.
     */
    private val EXPEND_ALPHA = 255
    private val SHRINK_ALPHA = 178

    private var mShrinkRadius: Int = 0
    private var mShrinkWidth: Int = 0
    private var mShrinkHeight: Int = 0

    private var mExpendWidth: Int = 0
    private var mExpendRadius: Int = 0
    private var mExpendHeight: Int = 0

    /**
     * Holds only the delayed collapse posts, so clearing all its callbacks cancels any pending
     * auto-collapse.
     */
    val mHandler = Handler(Looper.getMainLooper())

    private var mExpendDown = true

    private var mScreenHeight: Int = 0

    private var mExpendState = STATE_SHRINK

    private var mBackPaint : Paint = Paint()
    private var mLayoutSpeedup : LinearLayout? = null

    private var mSupportSpeedUp = true

    /**
     * Largest vertical travel in pixels between down and up that still counts as a tap; init sets
     * it to 5.
     */
    var MIN_CLICK_Y = 0

    var MIN_MOVE_Y = 0

    interface OnItemClickListener {
        fun onExpandStart()
        fun onCollapseEnd()

        fun onSpeedUp()

        fun onBack()
    }

    init {
        mScreenHeight = context.resources.displayMetrics.heightPixels
        mBackPaint.style = Paint.Style.FILL
        mBackPaint.color = Color.WHITE
        mBackPaint.alpha = SHRINK_ALPHA
        mBackPaint.isAntiAlias = true
        //解决无法在onDraw绘制问题
        setWillNotDraw(false)
        if (attrs != null) {
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.ShrinkExpendLayout)
            if (a != null) {
                mShrinkWidth = a.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_shrinkWidth, 0)
                mShrinkHeight = a.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_shrinkHeight, 0)
                mShrinkRadius = a.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_shrinkRadius, 0)
                mExpendWidth = a.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_expendWidth, 0)
                // The height is halved only when mSupportSpeedUp is false; mSupportSpeedUp is
                // initialised to true above this block, so the attribute value is kept as is.
                mExpendHeight = a.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_expendHeight, 0).let {
                    if (!mSupportSpeedUp) {
                        it / 2
                    }else {
                        it
                    }
                }
                mExpendRadius = a.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_expendRadius, 0)
                //取出配置属性后，回收TypedArray对象
                a.recycle()
            }
        }
        MIN_CLICK_Y = 5
    }

    override fun onDetachedFromWindow() {
        // Drops a pending collapse so it cannot run execCollapse after the view has left the
        // window.
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Paints the rounded background before super.onDraw, so the children are drawn on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        drawWithRate(canvas)
        canvas.restore()
        super.onDraw(canvas)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvMain = findViewById(R.id.iv_casual_main)
        mLayoutSpeedup = findViewById(R.id.ll_casual_speed_up)
        mLayoutBack = findViewById(R.id.ll_casual_back)
    }

    fun setIsSupporEar(isSupporEar: Boolean) {
        this.isSupporEar = isSupporEar
        if (isSupporEar) {
            // Stores the width reported by EarUtils; nothing is fetched when support is turned
            // off.
            mEarWidth = EarUtils.getEarWidth(context)
        }
    }


    /**
     * Returns true for every event while idle, so this view keeps receiving the ACTION_UP of its
     * own gestures; during an animation the event goes to RelativeLayout instead.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = true
        if (this.mExpendState == this.STATE_ANIM) result = super.onTouchEvent(event) else {
            when (event.action) {
                // rawY is in screen coordinates, so the tap test still works while the panel is
                // being resized.
                MotionEvent.ACTION_DOWN -> mDownY = event.rawY.toInt().apply {
                    mLastY = this
                }
                MotionEvent.ACTION_UP -> {
                    // Example: a down at 400 and an up at 404 is 4 px, so it counts as a tap; 410
                    // is a drag and is ignored.
                    if (Math.abs(event.rawY.toInt() - mDownY) <= MIN_CLICK_Y) {
                        //判定点击
                        handleClick(event.y)
                    }
                    // A tap that starts expansion has already moved the state to anim, so it does
                    // not post a second collapse; each up while expanded queues another 3000 ms
                    // collapse alongside any already pending.
                    if (mExpendState == STATE_EXPEND) {
                        //收拢
                        handleCollapse()
                    }
                }
            }
        }
        return result
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Expansion can start only from shrink, so repeated taps during the animation do nothing.
     */
    private fun handleClickExpend() {
        if (mExpendState != STATE_SHRINK) {
            return
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener!!.onExpandStart()
        }
        mExpendDown = top + mExpendHeight < mScreenHeight
        mExpendState = STATE_ANIM
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                mRate = valueAnimator.animatedValue as Float

                // Linear interpolation, for example with a shrink width of 40 and an expand width
                // of 120, a rate of 0.5 gives 80.
                var width = mShrinkWidth + (mExpendWidth - mShrinkWidth) * mRate
                val height = mShrinkHeight + (mExpendHeight - mShrinkHeight) * mRate
                val layoutParams = layoutParams
                // The size changes only when the parent uses FrameLayout params; otherwise only
                // the alpha and the drawn background change.
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.width = width.toInt()
                    layoutParams.height = height.toInt()
                    setLayoutParams(layoutParams)
                }

                mLayoutSpeedup!!.alpha = mRate
                mLayoutBack!!.alpha = mRate
            }
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mLayoutSpeedup!!.setVisibility(View.VISIBLE)
                mLayoutBack!!.setVisibility(View.VISIBLE)
                mExpendState = STATE_EXPEND
            }
        })
        // The lines after start run before the first frame: they hide the main icon, make the
        // background opaque and show both rows at zero alpha so the update listener can fade them
        // in.
        valueAnimator.setDuration(ANIM_DURATION.toLong()).start()
        mIvMain!!.setVisibility(View.GONE)
        mBackPaint.alpha = EXPEND_ALPHA
        mLayoutSpeedup!!.setVisibility(View.VISIBLE)
        mLayoutBack!!.setVisibility(View.VISIBLE)
        mLayoutSpeedup!!.alpha = 0f
        mLayoutBack!!.alpha = 0f
      // The 3000 ms collapse timer starts with the 300 ms animation, so the state is normally
      // expend when it fires.
      handleCollapse()
    }

    private fun execCollapse() {
        // Does nothing unless the panel is fully expanded, so a timer that fires during an
        // animation or while shrunk is harmless.
        if (mExpendState != STATE_EXPEND) {
            return
        }
        mExpendState = STATE_ANIM
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(object :  ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                mRate = animator.animatedValue as Float
                var width = mShrinkWidth + (mExpendWidth - mShrinkWidth) * mRate
                val height = mShrinkHeight + (mExpendHeight - mShrinkHeight) * mRate
                val layoutParams = layoutParams
                if (layoutParams is FrameLayout.LayoutParams) {
                    layoutParams.width = width.toInt()
                    layoutParams.height = height.toInt()
                    setLayoutParams(layoutParams)
                }
                val PAHSE = 1f
                // The rows fade twice as fast as the size shrinks: at a rate of 0.75 alpha is 0.5,
                // and from a rate of 0.5 downward it would go negative, so it is held at 0.
                val alpha = PAHSE - 2 * (1f - mRate)
                if (alpha < 0) {
                    mLayoutSpeedup!!.alpha = 0F
                    mLayoutBack!!.alpha = 0F
                } else {
                    mLayoutSpeedup!!.alpha = alpha
                    mLayoutBack!!.alpha = alpha
                }
                // The main icon fades in as the panel shrinks, from 0 at the start to 1 at the
                // end.
                mIvMain!!.alpha = PAHSE - mRate
            }
        })
        valueAnimator.addListener(object :  AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                mIvMain!!.setVisibility(View.VISIBLE)
                mLayoutSpeedup!!.setVisibility(View.GONE)
                mLayoutBack!!.setVisibility(View.GONE)
                mExpendState = STATE_SHRINK
                // The background goes back to the translucent alpha only after the animation ends,
                // so it stays opaque while collapsing.
                mBackPaint.alpha = SHRINK_ALPHA
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onCollapseEnd()
                }
            }
        })
        valueAnimator.setDuration(ANIM_DURATION.toLong()).start()
        mIvMain!!.setVisibility(View.VISIBLE)
        mLayoutSpeedup!!.setVisibility(View.VISIBLE)
        mLayoutBack!!.setVisibility(View.VISIBLE)
        mLayoutSpeedup!!.alpha = 1f
        mLayoutBack!!.alpha = 1f
        mIvMain!!.alpha = 0f

    }

    /**
     * Removes pending auto-collapse posts before collapsing now.
     */
    fun collapseView() {
        mHandler.removeCallbacksAndMessages(null)
        execCollapse()
    }

    private fun handleCollapse() {
        mHandler.postDelayed({ execCollapse() }, COLLAPSE_DELAY_TIME.toLong())
    }


    /**
     * Uses the same interpolation as the animators; for example radii of 20 and 40 give 30 at a
     * rate of 0.5.
     */
    fun drawWithRate(canvas: Canvas) {
        val width_now = mShrinkWidth + (mExpendWidth-mShrinkWidth) * mRate

        val height_now = mShrinkHeight + (mExpendHeight-mShrinkHeight) * mRate

        val radius_now = mShrinkRadius + (mExpendRadius-mShrinkRadius) * mRate

        val path = Path()
        //左-上
        path.moveTo(0f, 0f)
        path.lineTo(width_now - radius_now, 0f)
        //右上
        path.arcTo(width_now - radius_now * 2, 0f, width_now, radius_now * 2, 270f, 90f, false)
        path.lineTo(width_now, height_now - radius_now )
        path.arcTo(width_now - radius_now * 2, height_now - radius_now * 2, width_now, height_now, 0f, 90f, false)
        path.lineTo(0f, height_now)
        path.close()
        canvas.drawPath(path, mBackPaint)
    }

    private fun handleClick(y: Float) {
        if (mExpendState == STATE_SHRINK) {
            //展开
            handleClickExpend()
        } else if (mExpendState == STATE_EXPEND) {
            // y is relative to this view. With an expand height of 200, a tap at y 80 is in the
            // upper half and goes to onSpeedUp, or to onBack when speed-up is not supported, while
            // y 150 goes to onBack.
            if (y < mExpendHeight / 2) {
                if (mOnItemClickListener != null) {
                    if (mSupportSpeedUp) {
                        mOnItemClickListener!!.onSpeedUp()
                    } else {
                        mOnItemClickListener!!.onBack()
                    }
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onBack()
                }
            }

        }
    }

    /**
     * Sets the margins only when the params are FrameLayout params and returns the same params
     * object; the Float top margin is truncated to an Int.
     */
    private fun createLayoutParams(leftMargin: Int, topMargin: Float, rightMargin: Int, bottomMargin: Int): ViewGroup.LayoutParams? {
        val mLayoutParams = layoutParams
        if (mLayoutParams is FrameLayout.LayoutParams) {
            mLayoutParams.setMargins(leftMargin, topMargin.toInt(), rightMargin, bottomMargin)
        }
        return mLayoutParams
    }

}
