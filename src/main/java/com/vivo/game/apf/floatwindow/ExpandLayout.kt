/*
 * Implements a floating window that switches between a small state showing a logo and a larger
 * state showing a speed-up row and a back row. Dragging moves the view by rewriting the top margin
 * of its FrameLayout params, and a touch that lifts near where it went down counts as a tap. A tap
 * in the small state starts an expand animation, and a tap in the large state calls the listener
 * for the half that was touched. mExpendState moves from SHRINK through ANIM to EXPEND and back,
 * and touches during ANIM go to the superclass. Both animators write mRate, which drawWithRate
 * reads to size the white background, and a handler collapses the view three seconds after
 * expanding.
 */
package com.vivo.game.apf.floatwindow

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.vivo.game.account.DeviceInfoManager
import com.vivo.game.account.EarUtils
import com.vivo.game.account.HostEnvironment
import com.vivo.game.account.R

/**
 * API 21 is required because both the four-argument RelativeLayout constructor and the Path.arcTo
 * overload that takes float bounds were added in that level.
 */
@RequiresApi(21)
class ExpandLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * handleClick calls onSpeedUpClick for a tap on the upper half of the expanded view when
     * speed-up is supported. It calls onBackClick for the lower half, or for either half when
     * speed-up is not supported.
     */
    interface OnItemClickListener {
        fun onSpeedUpClick()
        fun onBackClick()
    }

    /**
     * While the state is STATE_ANIM, touch handling is skipped, and both handleClickExpend and
     * collapseView return at once. This lasts until an animator's end listener sets the target
     * state.
     */
    private val STATE_SHRINK: Int = 0
    private val STATE_ANIM: Int = STATE_SHRINK+1
    private val STATE_EXPEND: Int = STATE_ANIM+1


    private val ANIM_DURATION: Long = 300 //动画结束时间

    private val COLLAPSE_DELAY_TIME: Long = 3000 //自动合上的延迟

    private val EXPEND_ALPHA = 255
    /**
     * The background is fully opaque when expanded, and 0.70 * 255 = 178.5, truncated to 178, when
     * shrunk.
     */
    private val SHRINK_ALPHA = (0.70f * 255).toInt()
    /**
     * These sizes are read from the ShrinkExpendLayout attributes in init, and they stay 0 when
     * the view is built without attrs.
     */
    private var mShrinkWidth =
        0    //缩小态时的宽度
    private var mShrinkHeight =
        0 //缩小态时的高度

    private var mShrinkRadius =
        0 //缩小态时该 view 的半径


    private var mExpendWidth =
        0    //扩大态时的宽度

    private var mExpendRadius =
        0 //扩大态延伸后的半径

    private var mExpendHeight =
        0 //扩大态伸展后的高度

    /**
     * The only work this handler holds is the delayed collapse, so each
     * removeCallbacksAndMessages(null) cancels any pending auto-collapse.
     */
    val mHandler =
        Handler(Looper.getMainLooper())
    /**
     * mRate is 0 when shrunk and 1 when expanded, and each animator frame sets the value in
     * between. drawWithRate uses it to interpolate the background's width, height and corner
     * radius.
     */
    private var mRate = 0f  //容器变化的率
    private var mExpendDown //容器是否向下延伸
            = true
    private var mScreenHeight = 0 //屏幕高度

    private var mExpendState = STATE_SHRINK //当前状态
    private var mBackPaint: Paint? =
        null//后面背景的画笔
    private var mLayoutBack: LinearLayout? =
        null  //返回按钮
    private var mIvMain: ImageView? = null //图标Logo
    private var mOnItemClickListener: OnItemClickListener? =
        null
    var isSupporEar = false
    private var mSupportSpeedUp =
        true  //是否有一键加速功能

    private var mEarWidth = 0
    private var mLayoutSpeedup: LinearLayout? = null
    /**
     * mDownY stays fixed at ACTION_DOWN for tap detection, while mLastY moves forward on each
     * accepted move to give the next drag delta.
     */
    var mDownY = 0
    var mLastY = 0
    /**
     * A release within 5 px of the down position is a tap. Because MIN_MOVE_Y is 0, any non-zero
     * vertical delta moves the view.
     */
    var MIN_CLICK_Y = 5    //防误触
    var MIN_MOVE_Y =
        0 //防误触
    /**
     * Pending collapse runnables are dropped so that none of them runs after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * The ear width is fetched only when the flag is turned on. The ACTION_UP repositioning check
     * reads isSupporEar before it uses mEarWidth.
     */
    fun setIsSupporEar(isSupporEar: Boolean) {
        this.isSupporEar = isSupporEar
        if (this.isSupporEar) {
            mEarWidth = (EarUtils.getEarWidth(context))
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * The background is painted before super.onDraw, so the child views draw on top of it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        drawWithRate(canvas) //根据扩张比率，动态绘制背景区域的大小
        canvas.restore()
        super.onDraw(canvas)
    }


    /**
     * Kotlin runs this block after the property initializers declared above it, so mSupportSpeedUp
     * is already true here.
     */
    init {
        mScreenHeight =
            context.getResources().getDisplayMetrics().heightPixels
        mBackPaint = Paint()
        if (mBackPaint != null) {
            mBackPaint!!.setStyle(Paint.Style.FILL)
        }
        if (mBackPaint != null) {
            mBackPaint!!.setColor(Color.WHITE)
        }
        if (mBackPaint != null) {
            mBackPaint!!.setAlpha(SHRINK_ALPHA)
        }
        if (mBackPaint != null) {
            mBackPaint!!.setAntiAlias(true)
        }
        // ViewGroups skip onDraw by default, and without this call the background path would never
        // be drawn.
        setWillNotDraw(false)
        if (attrs != null) {
            val ta =
                context.obtainStyledAttributes(attrs, R.styleable.ShrinkExpendLayout)
            if (ta != null) {
                mShrinkWidth =
                    ta.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_shrinkWidth, 0)
                mShrinkHeight =
                    ta.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_shrinkHeight, 0)
                mShrinkRadius =
                    ta.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_shrinkRadius, 0)
                mExpendWidth =
                    ta.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_expendWidth, 0)
                mExpendHeight =
                    ta.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_expendHeight, 0)
                // When there is no speed-up row, the expanded height is halved, so a 200 px
                // attribute becomes 100 px.
                if (!mSupportSpeedUp) {
                    mExpendHeight = mExpendHeight / 2
                }
                mExpendRadius =
                    ta.getDimensionPixelSize(R.styleable.ShrinkExpendLayout_expendRadius, 0)
                ta.recycle()
            }
        }
        MIN_CLICK_Y = 5
    }

    /**
     * Any of these lookups can yield null, and every later use checks for null first.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvMain = findViewById(R.id.iv_casual_main)
        mLayoutSpeedup =
            findViewById(R.id.ll_casual_speed_up)
        mLayoutBack = findViewById(R.id.ll_casual_back)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var isConsume =  true//是否需要消费本次 touch 事件
        // While the view is animating, it neither drags nor reacts to taps.
        if (mExpendState == STATE_ANIM) {
            // 动画时
            return     super.onTouchEvent(event)
        } else {
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    mLastY = event.getRawY().toInt()
                    mDownY = mLastY
                }

                MotionEvent.ACTION_MOVE -> {
                    val curY = event.getRawY().toInt()
                    val deltaY = curY - mLastY
                    var border = 0
                    // The border is the margin the finger must keep from the screen edges. For
                    // example, with mShrinkHeight 100 and a screen height of 2000, a shrunk view
                    // only drags while the raw Y stays strictly between 200 and 1800.
                    if (mExpendState == STATE_SHRINK) {
                        //缩小状态下以手为中心，将 view 的高度拷贝在上下两部分
                        border = mShrinkHeight * 2
                    } else if (deltaY > 0) {
                        //展开状态下下移页面
                        border = mExpendHeight
                    } else {
                        //展开状态上移页面
                        border = mShrinkHeight
                    }

                    //顶部和底部的边界限制
                    if (curY <= border || curY >= mScreenHeight - border) {
                        // Outside that band the event is not consumed, and the view stays where it
                        // is.
                        return false
                    }

                    //防误触
                    if (Math.abs(deltaY) > MIN_MOVE_Y) {
                        // The new top is the current top plus the finger delta, clamped to
                        // [border, screenHeight - border]. For example, a top of 500 and a delta
                        // of 30 give 530.
                        var youWant = getTop() + deltaY

                        if (youWant < border) {
                            youWant = border
                        } else if (youWant > mScreenHeight - border) {
                            youWant = mScreenHeight - border
                        }
                        // Only the top margin carries the position, because left, right and bottom
                        // are reset to 0. The view moves only when its params are
                        // FrameLayout.LayoutParams.
                        val rl =
                            createLayoutParams(0, youWant.toFloat(), 0, 0) //重置 topMargin 以达到移动的效果
                        setLayoutParams(rl)
                        // Dragging an expanded view cancels the auto-collapse, and ACTION_UP posts
                        // it again.
                        if (mExpendState == STATE_EXPEND) {
                            mHandler.removeCallbacksAndMessages(null)
                        }
                        mLastY = curY
                        isConsume = true
                    }
                }


                MotionEvent.ACTION_UP -> {
                    val upY = event.getRawY().toInt()
                    //防误触
                    if (Math.abs(upY - mDownY) <= MIN_CLICK_Y) {
                        //判定为点击事件
                        handleClick(upY)
                    }
                    // 当支持避开刘海屏的时候
                    if (isSupporEar) {
                        // 如果目前悬浮窗的中心点的y坐标在以屏幕中心为根，距离为刘海屏大小的范围内，
                        // 就证明目前view的actionup事件发生时的中心度悬浮窗重合了,此时重置悬浮窗的位置
                        val shrinkY = (getY() + mShrinkHeight)
                        // shrinkY is the view's Y plus mShrinkHeight. For example, with a screen
                        // height of 2000 and an ear width of 100 the band is (950, 1050). A Y of
                        // 900 with mShrinkHeight 100 gives 1000, which falls inside the band, so
                        // the top margin is reset to 200.
                        if ((mScreenHeight / 2.0f - mEarWidth / 2.0f < shrinkY) && (mScreenHeight / 2.0f + mEarWidth / 2.0f > shrinkY)) {
                            val rl =
                                createLayoutParams(0, (mShrinkHeight * 2).toFloat(), 0, 0)
                            setLayoutParams(rl)
                        }
                    }
                    // Lifting the finger over an expanded view restarts the three-second collapse.
                    // A tap that has just started expanding has left the state at ANIM, so it
                    // skips this branch.
                    if (mExpendState == STATE_EXPEND) {
                        handleCollapse()
                    }
                    isConsume = true
                }
            }
            return isConsume
        }
    }

    private fun handleClickExpend() {
        if (mExpendState != STATE_SHRINK) {
            return
        }
        mExpendDown = (getTop() + mExpendHeight) < mScreenHeight
        // The state is set to ANIM before the animator starts, so touches are ignored until
        // onAnimationEnd sets EXPEND.
        mExpendState = STATE_ANIM
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                mRate = animation.getAnimatedValue() as Float
                val expandWidth = (mShrinkWidth
                        + (mExpendWidth - mShrinkWidth) * mRate)
                val expandHeight = (mShrinkHeight
                        + (mExpendHeight - mShrinkHeight) * mRate)
                val params = getLayoutParams()
                if (params is FrameLayout.LayoutParams) {
                    //展开后上下居中展开或收缩
                    params.topMargin = params.topMargin + (params.height - expandHeight.toInt()) / 2
                    params.width = expandWidth.toInt()
                    params.height = expandHeight.toInt()
                    setLayoutParams(params)
                }
                if (mLayoutSpeedup != null) {
                    mLayoutSpeedup!!.setAlpha(mRate)
                }
                if (mLayoutBack != null) {
                    mLayoutBack!!.setAlpha(mRate)
                }
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (mLayoutSpeedup != null) {
                    mLayoutSpeedup!!.setVisibility(VISIBLE)
                }
                if (mLayoutBack != null) {
                    mLayoutBack!!.setVisibility(VISIBLE)
                }
                mExpendState = STATE_EXPEND
            }
        })
        animator.setDuration(ANIM_DURATION)
        animator.start()
        // These setup steps apply before the first frame: the logo is hidden, the background
        // becomes opaque, and both rows become visible at alpha 0 so the updates can fade them in.
        if (mIvMain != null) {
            mIvMain!!.setVisibility(GONE)
        }
        if (mBackPaint != null) {
            mBackPaint!!.setAlpha(EXPEND_ALPHA)
        }
        if (mLayoutSpeedup != null) {
            mLayoutSpeedup!!.setVisibility(VISIBLE)
        }
        if (mLayoutBack != null) {
            mLayoutBack!!.setVisibility(VISIBLE)
        }
        if (mLayoutSpeedup != null) {
            mLayoutSpeedup!!.setAlpha(0f)
        }
        if (mLayoutBack != null) {
            mLayoutBack!!.setAlpha(0f)
        }
        // The collapse timer starts when expansion begins, so with the 300 ms animation the view
        // stays fully expanded for about 2.7 s.
        handleCollapse()
        // The event is reported only when a reporter is available, and nothing is sent when it is
        // null.
        val reporter = DeviceInfoManager.getInstance().eventReporter
        reporter?.reportEvent(
            "00026|198",
            hashMapOf(
                Pair("package", HostEnvironment.get().currentPackage),
                Pair("app_type", "0")
            )
        )
    }

    /**
     * collapseView runs only from the EXPEND state and mirrors the expand animation, with mRate
     * falling from 1 to 0.
     */
    private fun collapseView() {
        if (mExpendState != STATE_EXPEND) {
            return
        }
        mExpendState = STATE_ANIM
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                mRate = animation.getAnimatedValue() as Float
                val expandWidth = (mShrinkWidth
                        + (mExpendWidth - mShrinkWidth) * mRate)
                val expandHeight = (mShrinkHeight
                        + (mExpendHeight - mShrinkHeight) * mRate)
                val params = getLayoutParams()
                if (params is FrameLayout.LayoutParams) {
                    //收缩后上下居中展开或收缩
                    params.topMargin = params.topMargin + (params.height - expandHeight.toInt()) / 2
                    params.width = expandWidth.toInt()
                    params.height = expandHeight.toInt()
                    setLayoutParams(params)
                }
                // The rows fade out during the first half of the collapse. For example, a rate of
                // 0.75 gives alpha 0.5, a rate of 0.5 gives 0, and lower rates are clamped to 0.
                // Meanwhile the logo fades in as 1 - rate.
                var alpha = 1 - (1 - mRate) * 2
                if (alpha < 0) {
                    alpha =0f
                }
                if (mLayoutSpeedup != null) {
                    mLayoutSpeedup!!.setAlpha(alpha)
                }
                if (mLayoutBack != null) {
                    mLayoutBack!!.setAlpha(alpha)
                }

                if (mIvMain != null) {
                    mIvMain!!.setAlpha((1 - mRate))
                }
            }
        })
        animator.addListener(object : AnimatorListenerAdapter() {
            // At the end of the collapse the logo is shown, both rows are removed from layout, and
            // the background returns to the shrunk translucency.
            override fun onAnimationEnd(animation: Animator) {
                if (mIvMain != null) {
                    mIvMain!!.setVisibility(VISIBLE)
                }
                if (mLayoutSpeedup != null) {
                    mLayoutSpeedup!!.setVisibility(GONE)
                }
                if (mLayoutBack != null) {
                    mLayoutBack!!.setVisibility(GONE)
                }
                mExpendState = STATE_SHRINK
                if (mBackPaint != null) {
                    mBackPaint!!.setAlpha(SHRINK_ALPHA)
                }
            }
        })
        animator.setDuration(ANIM_DURATION)
        animator.start()
        // These are the starting values, so the first frame shows the full rows and an invisible
        // logo.
        if (mIvMain != null) {
            mIvMain!!.setVisibility(VISIBLE)
        }
        if (mLayoutSpeedup != null) {
            mLayoutSpeedup!!.setVisibility(VISIBLE)
        }
        if (mLayoutBack != null) {
            mLayoutBack!!.setVisibility(VISIBLE)
        }
        if (mLayoutSpeedup != null) {
            mLayoutSpeedup!!.setAlpha(1f)
        }
        if (mLayoutBack != null) {
            mLayoutBack!!.setAlpha(1f)
        }
        if (mIvMain != null) {
            mIvMain!!.setAlpha(0f)
        }
    }


    /**
     * 固定延迟后合上
     */
    private fun handleCollapse() {
        // Each call posts a separate runnable. A runnable that fires when the state is not EXPEND
        // does nothing, because collapseView returns early.
        mHandler.postDelayed(object : Runnable{
            override fun run() {
                collapseView()
            }
        }, COLLAPSE_DELAY_TIME)
    }

    /**
     * This public entry cancels any pending timer and collapses at once, and it has no effect
     * unless the view is fully expanded.
     */
    fun execCollapse() {
        mHandler.removeCallbacksAndMessages(null)
        collapseView()
    }

    /**
     * The path rounds only the right-hand corners: it runs straight along the top edge, arcs at
     * the top-right, descends the right edge, arcs at the bottom-right, and closes through a
     * square left side. For example, at a rate of 0.5, with a shrunk size of 100x100 and radius 50
     * and an expanded size of 200x300 and radius 20, the shape is 150x200 with radius 35.
     */
    fun drawWithRate(canvas: Canvas) {
        val w = mShrinkWidth + (mExpendWidth - mShrinkWidth) * mRate
        val h =mShrinkHeight + (mExpendHeight - mShrinkHeight) * mRate
        val radius = (mShrinkRadius
                + (mExpendRadius - mShrinkRadius) * mRate)

        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(w - radius, 0f)
        path.arcTo(w - 2 * radius, 0f, w, 2 * radius, 270f, 90f, false)
        path.lineTo(w, h - radius)
        path.arcTo(
            w - 2 * radius, h - 2 * radius, w, h,
            0f, 90f, false
        )
        path.lineTo(0f, h)
        path.close()
        if (mBackPaint != null) {
            canvas.drawPath(path, mBackPaint!!)
        }
    }

    /**
     * Set the margins of the FrameLayout parameters
     *
     */
    private fun createLayoutParams(
        left: Int, top: Float, right: Int,
        bottom: Int
    ): ViewGroup.LayoutParams? {
        // This method edits the current params object in place and returns it. Params that are not
        // FrameLayout params come back unchanged, so setLayoutParams simply reapplies them.
        val params =
            getLayoutParams()
        if (params is FrameLayout.LayoutParams) {
            params.setMargins(left, top.toInt(), right, bottom)
        }
        return params
    }

    /**
     * Tapping a shrunk view expands it. When expanded, the tap's raw Y is compared with the view's
     * top plus half the expanded height: for example, with a top of 400 and a height of 300, a Y
     * below 550 selects the upper row. Taps during ANIM are ignored.
     */
    private fun handleClick(upY: Int) {
        if (mExpendState == STATE_SHRINK) {
            handleClickExpend()
        } else if (mExpendState == STATE_EXPEND) {
            if ((upY < getTop() + mExpendHeight / 2)) {
                //加速按钮所在区域
                if (null != mOnItemClickListener) {
                    if (mSupportSpeedUp) {
                        mOnItemClickListener!!.onSpeedUpClick()
                    } else {
                        mOnItemClickListener!!.onBackClick()
                    }
                }
            } else {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener!!.onBackClick()
                }
            }
        }
    }
}
