/*
 * Implements a checkable switch that is an ImageView whose image and checked image state are
 * swapped as the user taps or drags, plus an optional loading animation. Touch events and
 * performClick move the view through idle, pressed and dragging modes. They then hand off to one
 * of two animators that post messages to mhandler. The handler steps the hand positions (mHandPos,
 * mStart) or waits a fixed delay, and endOfAnimation finally notifies the registered listener.
 * While bInAnimate is set, touch input, setChecked and startLoading are refused. A separate
 * MSG_LOADING loop rotates an angle and fades a paint's alpha every 16 ms, and the status getter
 * and startLoading(Status) capture and restore that loop's flags.
 */
package com.vivo.casualgamecenter.widgets.moveboolbutton

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewConfiguration
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.Checkable
import android.widget.ImageView
import android.widget.Switch
import com.vivo.game.account.R
import java.util.Locale

/**
 *
 * 自定义BoolButton
 *
 */
@SuppressLint("AppCompatCustomView")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BbkMoveBoolButton @SuppressLint("CustomViewStyleable") constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : ImageView(context, attrs, defStyleAttr, defStyleRes), Checkable {

    /**
     * Generated secondary constructors for Java callers all delegate to the primary constructor
     * with defStyleRes 0, so the init block always performs the same styled-attribute lookup.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(context, attrs, defStyleAttr, 0)

    private val mContext: Context
    /**
     * Single listener slot written by both setter methods and called only from endOfAnimation, so
     * setChecked and toggle never notify it.
     */
    private var mOnBBKCheckedChangeListener: OnCheckedChangeListener? = null

    private var mOnBgDrawable: Drawable? = null //开背景
    private var mOffBgDrawable: Drawable? = null //关背景
    private var mTrackLeftHandDrawable: Drawable? = null //控制手臂Drawable
    /**
     * Must be supplied, because init(context) reads this drawable's intrinsic height without a
     * null check.
     */
    private var mTrackRightHandDrawable: Drawable? = null
    private var mTrackLeftHandDrawableDisabled: Drawable? = null
    private var mTrackRightHandDrawableDisabled: Drawable? = null

    /**
     * Images the view actually shows for checked and unchecked, loaded from the boolButtonOn and
     * boolButtonOff attributes; onMeasure and init dereference mTrackHandDrawable, so it must be
     * present.
     */
    private var mTrackHandDrawable: Drawable? = null//开背景
    private var mTrackHandDrawableDisabled: Drawable? = null//关背景

    /**
     * Loaded only when boolButtonHandMaxWidth is non-zero; setBgImage and setChecked show them
     * while the view is disabled.
     */
    private var mOnDisableDrawable: Drawable? = null //开 禁态背景
    private var mOffDisableDrawable: Drawable? = null //关 禁态背景

    private val mLoadingColor: Int
    /**
     * The attribute paddings read in the init block are overwritten by init(context), which
     * recomputes all four from the dp constants.
     */
    private var mPaddingTop: Int = 0
    private var mPaddingBottom: Int = 0
    private var mPaddingLeft: Int = 0
    private var mPaddingRight: Int = 0
    /**
     * Hand coordinates run from 0 (checked) to mEnd (unchecked) in left-to-right layouts; mStart
     * is the resting position, set from mHandPos in endOfAnimation and to 0 or mEnd in setChecked.
     */
    private var mStart: Int = 0
    private var mEnd: Int = 0
    private var mOffset: Int = 0 //控制手到边缘距离
    private var mOffset2: Int = 0

    private var mCircleRadius: Int = 0

    private var mScrollRange: Int = 0

    /**
     * Current hand position: a drag moves it by the finger delta, and the animators move it from
     * mLeftHandPos toward mRightHandPos.
     */
    private var mHandPos: Int = 0
    /**
     * Animation endpoints: mLeftHandPos is the start (and, in the halving animation, the moving
     * position), and mRightHandPos is the target.
     */
    private var mRightHandPos: Int = 0
    private var mLeftHandPos: Int = 0

    /**
     * A non-zero value selects the delay-only animation branches in mhandler and the
     * disabled-state images; init caps it at 10 dp.
     */
    private var mMaxHandWidth: Int = 0

    private var mLastStat: Boolean = false

    /**
     * Holds one of TOUCH_MODE_IDLE, TOUCH_MODE_PRESSED or TOUCH_MODE_DRAGGING.
     */
    private var mTouchMode: Int = 0
    private var mTouchSlop: Int = 0
    private var mTouchX: Float = 0f

    /**
     * elapsedRealtime timestamp used by the time-based branch of MSG_START_EFFECTS; only
     * animateToCheckedState sets it.
     */
    var mStartTime: Long = 0L

    /**
     * Starts checked, matching the checked image that init(context) applies.
     */
    private var mChecked = true

    private var mPaintForLoading: Paint? = null  //用于loading状态的画笔

    private var mLoadingAngle = 0f    //用于loading状态的旋转角度

    private val mStepAngle = 4.27f      //用于loading状态的旋转角度步长

    private var mIsStartLoading = false   //保存开启loading状态

    private var mIsStopLoading = false  //保存关闭loading状态

    /**
     * Saved alpha values read by the status getter and written by startLoading(Status); the
     * MSG_LOADING loop changes only the paint alpha, not these fields.
     */
    private var mStopLoadingAlpha = 0f    //用于loading状态的透明度

    private var mStartLoadingAlpha = 0f    //用于loading状态的透明度

    /**
     * Created lazily by ensureInterpolator; the handler reads only its interpolator.
     */
    private var mInterpolator: ValueAnimator? = null
    private val mPathInterpolator: PathInterpolator

    /**
     * Intrinsic heights are cached before init(context) runs so the mOffset and mEnd formulas can
     * use them.
     */
    private var trackHandDrawableHeight: Int = 0
    private var bgDrawableHeight: Int = 0

    /**
     * True from the start of a toggle animation until endOfAnimation or shutdownLoading clears it.
     * While set, it blocks touch input, setChecked, startLoading and the loading loop.
     */
    private var bInAnimate = false

    /**
     * While true, touch input is refused and the MSG_LOADING loop keeps running; the fade-out
     * clears it when the paint alpha reaches 0.
     */
    var isLoading = false
        private set

    /**
     * Marks the first message of a delay-only animation: the handler clears the flag, waits
     * CHECKED_DELAY or UNCHECKED_DELAY once, and then ends the animation.
     */
    private var isDragAnimation = false

    @SuppressLint("HandlerLeak")
    private val mhandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_START_EFFECTS -> {
                    // Delay-only mode: the hand is not stepped, and the switch only waits and then
                    // finishes.
                    if (mMaxHandWidth != 0) {
                        // 吸附效果
                        if (isDragAnimation) {
                            isDragAnimation = false
                            // Ending on checked waits 400 ms and ending on unchecked waits 300 ms;
                            // the next message then lands in the else branch and ends the
                            // animation.
                            sendEmptyMessageDelayed(MSG_START_EFFECTS, if (mChecked) CHECKED_DELAY.toLong() else UNCHECKED_DELAY.toLong())
                        } else {
                            endOfAnimation()
                            invalidate()
                        }
                    } else {
                        // Time-based mode: rate is elapsed time divided by ANIMATION_DURATION, so
                        // 165 ms gives 0.5. It keeps growing past 1 while the background catches
                        // up, which is why the hand input is clamped to 0..1.
                        val rate = (SystemClock.elapsedRealtime() - mStartTime).toFloat() / ANIMATION_DURATION
                        val position = Math.max(Math.min(rate, 1.0f), 0.0f)
                        val interpolatedPosition = mInterpolator!!.interpolator.getInterpolation(position)
                        // Because position is clamped at 1, the hand stops on mRightHandPos after
                        // 330 ms.
                        mHandPos = mLeftHandPos + ((mRightHandPos - mLeftHandPos) * interpolatedPosition).toInt()
                        // 背景
                        if (rate > ANIMATION_SPLIT) {
                            val splitPosition = Math.min(rate - ANIMATION_SPLIT, 1.0f)
                            val positionBg = Math.max(splitPosition, 0.0f)
                            val interpolatedPositionBg = mInterpolator!!.interpolator.getInterpolation(positionBg)
                            mStart = mLeftHandPos + ((mRightHandPos - mLeftHandPos) * interpolatedPositionBg).toInt()
                        }
                        // The loop ends when rate reaches 1.27, about 419 ms after the start, so
                        // the lagging background also finishes.
                        val stillAnimating = rate - ANIMATION_SPLIT < 1.0f
                        invalidate()
                        // Messages are re-sent with no delay, so steps run as fast as the looper
                        // allows; if bInAnimate was cleared, the loop jumps straight to the end
                        // message.
                        if (stillAnimating && bInAnimate) {
                            sendEmptyMessage(MSG_START_EFFECTS)
                        } else {
                            // endOfAnimation runs MSG_DELAY_TIME (20 ms) after the last
                            // invalidate.
                            sendEmptyMessageDelayed(MSG_END_ANIMATION, MSG_DELAY_TIME.toLong())
                        }
                    }
                }

                MASG_HAND_EFFECTS -> {
                    // Halving mode: each 20 ms tick moves the hand half the remaining distance
                    // using integer division, and snaps once within 2 px. For example, 0 toward 60
                    // goes 30, 45, 52, 56, 58, 60, and the following tick ends the animation.
                    if (mMaxHandWidth == 0) {
                        // 滑块的形变
                        if (mLeftHandPos != mRightHandPos) {
                            mLeftHandPos = if (Math.abs(mLeftHandPos - mRightHandPos) <= 2) mRightHandPos else mLeftHandPos + (mRightHandPos - mLeftHandPos) / 2
                            mHandPos = mLeftHandPos
                            invalidate()
                            sendEmptyMessageDelayed(MASG_HAND_EFFECTS, MSG_HAND_EFFECTS_DELAY_TIME.toLong()) //设置下一次发送消息事件
                        } else {
                            endOfAnimation()
                            invalidate()
                        }
                    } else {
                        // 吸附效果
                        if (isDragAnimation) {
                            isDragAnimation = false
                            sendEmptyMessageDelayed(MASG_HAND_EFFECTS, if (mChecked) CHECKED_DELAY.toLong() else UNCHECKED_DELAY.toLong())
                        } else {
                            endOfAnimation()
                            invalidate()
                        }
                    }
                }

                MSG_END_ANIMATION -> endOfAnimation()

                MSG_LOADING -> {
                    // Stops the loop when loading has ended or a toggle animation is running;
                    // startLoading or startLoading(Status) must post a new message to restart it.
                    if (!isLoading || bInAnimate) {
                        this.removeMessages(MSG_LOADING)
                        return
                    }

                    // At 4.27° per 16 ms tick, the dots turn about 267° per second.
                    mLoadingAngle += mStepAngle //更新角度
                    if (mLoadingAngle >= Float.MAX_VALUE - mStepAngle) {
                        mLoadingAngle = 0f
                    }

                    // A fade-out from full alpha 255 takes 17 ticks (about 272 ms). Reaching 0
                    // clears the loading flags, so the next tick removes the loop.
                    if (mIsStopLoading) { //如果为停止状态,alpha每次-15
                        mPaintForLoading!!.alpha = Math.max(mPaintForLoading!!.alpha - 15, 0)
                        if (mPaintForLoading!!.alpha == 0) {
                            isLoading = false
                            mIsStartLoading = false
                            mIsStopLoading = false
                        }

                    } else if (mIsStartLoading) {
                        // A fade-in from 0 takes 13 ticks: 12 steps reach 240, and the 13th is
                        // capped at 255.
                        mPaintForLoading!!.alpha = Math.min(mPaintForLoading!!.alpha + 20, 255) //alpha每次+20
                        if (mPaintForLoading!!.alpha == 255) {
                            mIsStartLoading = false
                            mIsStopLoading = false
                        }
                    }

                    postInvalidate()
                    sendEmptyMessageDelayed(MSG_LOADING, 16)
                }
            }
        }
    }


    /**
     * Reads the styled attributes first and then calls init(context), which needs the drawables
     * and the cached heights, so this order must be kept. mOnBgDrawable, mTrackHandDrawable and
     * the interpolator resource are dereferenced or cast without checks.
     */
    init {
        mContext = context
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.casual_widgets_MoveBoolButton, defStyleAttr, defStyleRes)
        mOnBgDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOn)
        mOffBgDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOff)
        mTrackLeftHandDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonHandLeft)
        mTrackRightHandDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonHandRight)
        mTrackLeftHandDrawableDisabled = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonHandLeftDisabled)
        mTrackRightHandDrawableDisabled = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonHandRightDisabled)

        mLoadingColor = a.getColor(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonCircleColor, Color.BLACK)
        mPaddingTop = a.getDimensionPixelSize(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonPaddingTop, 10)
        mPaddingBottom = a.getDimensionPixelSize(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonPaddingBottom, 10)

        mMaxHandWidth = a.getDimensionPixelSize(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonHandMaxWidth, 0)
        // Both branches load the same checked and unchecked images; only the non-zero branch also
        // loads the disabled pair.
        if (mMaxHandWidth != 0) {
            mTrackHandDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOn)
            mTrackHandDrawableDisabled = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOff)
            mOnDisableDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOnDisable)
            mOffDisableDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOffDisable)
        } else {
            mTrackHandDrawable = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOn)
            mTrackHandDrawableDisabled = a.getDrawable(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_boolButtonOff)
        }

        val res = a.getResourceId(R.styleable.casual_widgets_MoveBoolButton_casual_widgets_pathInterpolator, 0)
        // The cast requires the pathInterpolator attribute to name a path interpolator resource.
        mPathInterpolator = AnimationUtils.loadInterpolator(getContext(), res) as PathInterpolator
        trackHandDrawableHeight = mTrackHandDrawable!!.intrinsicHeight
        bgDrawableHeight = mOnBgDrawable!!.intrinsicHeight
        a.recycle()

        init(context)

        mLastStat = isChecked
    }

    /**
     * Picks the image for the current checked state, using the disabled pair only when the view is
     * disabled and both disabled drawables exist. The sign on state_checked encodes checked
     * (positive) or unchecked (negative) in the image state.
     */
    private fun setBgImage(enabled: Boolean) {
        if (!enabled && mOnDisableDrawable != null && mOffDisableDrawable != null) {
            setImageDrawable(if (!mChecked) mOffDisableDrawable else mOnDisableDrawable)
            setImageState(intArrayOf((if (mChecked) 1 else -1) * android.R.attr.state_checked), true)
        } else {
            setImageDrawable(if (mChecked) mTrackHandDrawable else mTrackHandDrawableDisabled)
            setImageState(intArrayOf((if (mChecked) 1 else -1) * android.R.attr.state_checked), true)
        }
    }

    /**
     * Accessibility services see this view as a Switch.
     */
    override fun getAccessibilityClassName(): CharSequence {
        return Switch::class.java.name
    }

    /**
     * Snapshot of the loading animation for later use by startLoading(Status); progress is the
     * saved alpha divided by 256, so 128 becomes 0.5. Reading it also removes pending MSG_LOADING
     * messages, which pauses the loading loop.
     */
    val status: Status
        get() {
            val status = Status()
            status.angle = mLoadingAngle

            if (mIsStartLoading) {
                status.status = Status.STATE_START_LOADING
                status.progress = mStartLoadingAlpha * 1f / 256
            } else if (mIsStopLoading) {
                status.status = Status.STATE_STOP_LOADING
                status.progress = 1 - mStopLoadingAlpha * 1f / 256
            } else if (isLoading) {
                // Steady loading with no fade in progress is reported as STATE_DRAGGING.
                status.status = Status.STATE_DRAGGING
            } else {
                status.status = Status.STATE_IDLE
            }

            removeAnimation()
            return status
        }

    override fun isChecked(): Boolean {
        return mChecked
    }

    override fun onDetachedFromWindow() {
        // Removes only the loading loop's messages; queued toggle-animation messages remain.
        removeAnimation()

        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // In right-to-left layouts the canvas is mirrored across the view's width, so the same
        // images are drawn flipped horizontally.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            canvas.translate(width.toFloat(), 0f)
            canvas.scale(-1f, 1f)
        }
        super.onDraw(canvas)
        canvas.restore()
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        event.isChecked = mChecked
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.isCheckable = true
        info.isChecked = mChecked
        info.className = Switch::class.java.name
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the measure specs: the size is the checked image's intrinsic size plus paddings.
        // For example, a 100×40 image with 24 px left, 0 px right and 30 px top and bottom padding
        // measures 124×100.
        val actualDrawableWidth = mTrackHandDrawable!!.intrinsicWidth
        val actualDrawableHeight = mTrackHandDrawable!!.intrinsicHeight

        setMeasuredDimension(actualDrawableWidth + mPaddingLeft + mPaddingRight,
                actualDrawableHeight + mPaddingTop + mPaddingBottom)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false here declines the whole gesture while the view is disabled, animating or
        // loading.
        if (!isEnabled || bInAnimate || isLoading) {
            return false
        }

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val touchX = ev.x
                if (isEnabled) {
                    mTouchMode = TOUCH_MODE_PRESSED
                    mTouchX = touchX
                }
            }

            MotionEvent.ACTION_MOVE -> {
                when (mTouchMode) {
                    TOUCH_MODE_PRESSED -> {
                        val x = ev.x
                        val moveX = x - mTouchX
                        // A drag starts only after horizontal movement exceeds the scaled slop;
                        // the parent is then told not to intercept the following events.
                        if (Math.abs(moveX) > mTouchSlop) {
                            mTouchMode = TOUCH_MODE_DRAGGING
                            parent.requestDisallowInterceptTouchEvent(true)
                            mTouchX = x
                            return true
                        }
                    }

                    TOUCH_MODE_DRAGGING -> {
                        val newX = ev.x
                        // dx is positive when the finger moves left, which in left-to-right
                        // layouts pushes the hand toward mEnd (unchecked).
                        val dx = (mTouchX - newX).toInt()
                        mTouchX = newX
                        // The locale's direction, not the view's layoutDirection, picks the
                        // branch. In the right-to-left branch the hand uses negative positions and
                        // is capped only above, at mEnd.
                        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                                View.LAYOUT_DIRECTION_RTL) {
                            mHandPos = Math.min(mHandPos + dx, mEnd)
                            if (mHandPos <= -mEnd * 2 / 3) {
                                setImageDrawable(mTrackHandDrawableDisabled)
                                setImageState(intArrayOf(-android.R.attr.state_checked), true)
                            } else {
                                setImageDrawable(mTrackHandDrawable)
                                setImageState(intArrayOf(android.R.attr.state_checked), true)
                            }
                        } else {
                            mHandPos = Math.max(0, Math.min(mHandPos + dx, mEnd))
                            // Past two thirds of the range the unchecked image is previewed; with
                            // mEnd 60 this starts at position 40. mChecked itself is decided
                            // later, in stopDrag.
                            if (mHandPos >= mEnd * 2 / 3) {
                                setImageDrawable(mTrackHandDrawableDisabled)
                                setImageState(intArrayOf(-android.R.attr.state_checked), true)
                            } else {
                                setImageDrawable(mTrackHandDrawable)
                                setImageState(intArrayOf(android.R.attr.state_checked), true)
                            }
                        }
                        invalidate()
                        return true
                    }
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag()
                } else {
                    mTouchMode = TOUCH_MODE_IDLE
                }
            }

            MotionEvent.ACTION_UP -> {
                // stopDrag already sets mChecked, so mLastStat copies the committed result.
                if (mTouchMode == TOUCH_MODE_DRAGGING) {
                    stopDrag()
                    mLastStat = mChecked
                    return true
                } else {
                    // A tap without a drag toggles immediately, swaps the image, and starts
                    // animateToCheckedState.
                    mChecked = !mChecked
                    mLastStat = mChecked
                    if (mLastStat) {
                        setImageDrawable(mTrackHandDrawable)
                        setImageState(intArrayOf(android.R.attr.state_checked), true)
                    } else {
                        setImageDrawable(mTrackHandDrawableDisabled)
                        setImageState(intArrayOf(-android.R.attr.state_checked), true)
                    }
                    animateToCheckedState(mChecked)
                    mTouchMode = TOUCH_MODE_IDLE
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean {
        // Settles a pending drag; otherwise toggles and animates like a tap. In both cases the
        // touch mode is reset before the base click handling runs.
        if (mTouchMode == TOUCH_MODE_DRAGGING) {
            stopDrag()
        } else {
            mChecked = !mChecked
            if (mChecked) {
                setImageDrawable(mTrackHandDrawable)
                setImageState(intArrayOf(android.R.attr.state_checked), true)
            } else {
                setImageDrawable(mTrackHandDrawableDisabled)
                setImageState(intArrayOf(-android.R.attr.state_checked), true)
            }
            animateToCheckedState(mChecked)
        }
        mTouchMode = TOUCH_MODE_IDLE
        return super.performClick()
    }

    override fun setChecked(checked: Boolean) {
        // Ignored during a toggle animation. Otherwise it jumps without animation to hand position
        // 0 (checked) or mEnd (unchecked) and never calls the listener.
        if (bInAnimate) {
            return
        }
        if (mChecked != checked) {
            mChecked = checked
            mLastStat = mChecked
            if (mLastStat) {
                mStart = 0
                mHandPos = mStart
                // The disabled images are used only when mMaxHandWidth is non-zero and the view is
                // disabled.
                if (mMaxHandWidth != 0 && !isEnabled) {
                    setImageDrawable(mOnDisableDrawable)
                } else {
                    setImageDrawable(mTrackHandDrawable)
                }
                setImageState(intArrayOf(android.R.attr.state_checked), true)
            } else {
                mStart = mEnd
                mHandPos = mStart
                if (mMaxHandWidth != 0 && !isEnabled) {
                    setImageDrawable(mOffDisableDrawable)
                } else {
                    setImageDrawable(mTrackHandDrawableDisabled)
                }
                setImageState(intArrayOf(-android.R.attr.state_checked), true)
            }
            invalidate()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Only in mMaxHandWidth mode are images swapped when the enabled state changes.
        if (mMaxHandWidth != 0) {
            setBgImage(enabled)
        }
    }

    /**
     * 设置loading状态
     *
     * @param: loading : true 开始loading, false 停止loading
     * @returns: void
     */
    fun setLoadingStatus(loading: Boolean) {
        // Sets the flags only: no MSG_LOADING message is posted, so the rotation and fade do not
        // advance until something posts one.
        isLoading = loading
        mIsStartLoading = loading
    }

    /**
     * 设置Change watcher
     *
     * @param: listener : change listener
     * @returns: void
     */
    fun setOnBBKCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mOnBBKCheckedChangeListener = listener
    }

    /**
     * 设置Change watcher
     *
     * @param: listener
     * @returns: void
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        mOnBBKCheckedChangeListener = listener
    }

    override fun toggle() {
        // Goes through setChecked, so it is ignored during an animation and neither animates nor
        // notifies.
        this.isChecked = !mChecked
    }

    /**
     * 初始化动画控制器
     *
     * @param：
     * @returns:
     */
    private fun configAnimator() {
        // The animator only carries mPathInterpolator; its duration matches ANIMATION_DURATION.
        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.interpolator = mPathInterpolator
        mInterpolator = animator.setDuration(ANIMATION_DURATION.toLong())
    }

    /**
     * 手动动画结束处理
     *
     * @param：
     * @returns:
     */
    private fun endOfAnimation() {
        // Shared completion point for both animators: it re-enables input, reports the final state
        // to the listener, and stores the hand position as the new resting mStart.
        bInAnimate = false
        if (mOnBBKCheckedChangeListener != null) {
            mOnBBKCheckedChangeListener!!.onCheckedChanged(this, mChecked)
        }
        mStart = mHandPos
        mTouchMode = TOUCH_MODE_IDLE
    }

    /**
     * 拖拽结束, 判断应该设置什么状态
     */
    private fun stopDrag() {
        // Chooses the final state from where the hand was released. In left-to-right layouts a
        // checked switch flips once dragged 20% toward mEnd, and an unchecked one flips once
        // within 80%. With mEnd 60, a checked hand at 12 turns off and an unchecked hand at 48
        // turns on.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            if (mChecked && mHandPos < -mEnd * 0.2) {
                clickAnimateToCheckedState(false)
            } else if (!mChecked && mHandPos > -mEnd * 0.8) {
                clickAnimateToCheckedState(true)
            } else {
                clickAnimateToCheckedState(mChecked)
            }
        } else {
            if (mChecked && mHandPos >= mEnd * 0.2) {
                clickAnimateToCheckedState(false)
            } else if (!mChecked && mHandPos <= mEnd * 0.8) {
                clickAnimateToCheckedState(true)
            } else {
                clickAnimateToCheckedState(mChecked)
            }
        }
    }

    /**
     * 动画过程中去除消息
     *
     * @param：
     * @returns:
     */
    fun removeAnimation() {
        // Removes only pending MSG_LOADING messages.
        mhandler.removeMessages(MSG_LOADING)
    }

    /**
     * 直接设置目标状态
     *
     * @param: newCheckedState
     * @returns: void
     */
    private fun clickAnimateToCheckedState(newCheckedState: Boolean) {
        // Used after a drag: it commits mChecked before animating, moves the hand from its dragged
        // position to 0 or mEnd through MASG_HAND_EFFECTS, and sets isDragAnimation so delay-only
        // mode waits once.
        isDragAnimation = true
        mChecked = newCheckedState
        setImageState(intArrayOf((if (mChecked) 1 else -1) * android.R.attr.state_checked), true)
        val targetPos = if (newCheckedState) 0 else mEnd

        playSoundEffect(SoundEffectConstants.CLICK)
        bInAnimate = true
        mLeftHandPos = mHandPos
        mRightHandPos = targetPos

        mhandler.sendEmptyMessage(MASG_HAND_EFFECTS)
    }

    /**
     * 进行动画操作，设置目标状态
     *
     * @param: newCheckedState
     * @returns: void
     */
    private fun animateToCheckedState(newCheckedState: Boolean) {
        // In mMaxHandWidth mode the first call only waits through the delay branch. Otherwise the
        // hand is interpolated over time from mHandPos to 0 (checked) or mEnd (unchecked).
        if (mMaxHandWidth != 0 && !isDragAnimation) {
            isDragAnimation = true
            playSoundEffect(SoundEffectConstants.CLICK)
            bInAnimate = true
            mhandler.sendEmptyMessage(MSG_START_EFFECTS)
        } else {
            val targetPos = if (newCheckedState) 0 else mEnd
            playSoundEffect(SoundEffectConstants.CLICK)
            bInAnimate = true
            ensureInterpolator()
            mLeftHandPos = mHandPos
            mRightHandPos = targetPos
            // The timestamp is taken before the first message is posted, so the handler's rate
            // starts from zero.
            mStartTime = SystemClock.elapsedRealtime()
            mhandler.sendEmptyMessage(MSG_START_EFFECTS)
        }
    }

    protected fun ensureInterpolator() {
        // Builds the animator on first use; later calls reuse it.
        if (mInterpolator == null) {
            configAnimator()
        }
    }

    /**
     * 结束切换动画
     *
     * @param：
     * @returns:
     */
    fun shutdownLoading() {
        // Clears the animating flag and removes pending MSG_START_EFFECTS messages, which lets
        // touch input and setChecked through again.
        bInAnimate = false
        mhandler.removeMessages(MSG_START_EFFECTS)
    }

    /**
     * 开启loading动画
     *
     * @returns: true 正常开始; false 开始失败
     */
    fun startLoading(): Boolean {
        // Refuses during a toggle animation and returns true without side effects when already
        // loading. Otherwise it starts the fade-in from angle 0 and posts the first tick
        // immediately.
        if (bInAnimate) {
            return false
        } else if (isLoading) { //如果已经在loading状态则返回true
            return true
        }

        mLoadingAngle = 0f
        isLoading = true
        mIsStartLoading = true
        mIsStopLoading = false
        mStartLoadingAlpha = mStopLoadingAlpha
        mhandler.sendEmptyMessage(MSG_LOADING)
        return true
    }

    /**
     * 关闭loading动画
     *
     * @returns: true 当前 或 正常关闭; false 不在loading动画过程中
     */
    fun endLoading(): Boolean {
        // Switches the loop to fade-out; the loop clears the flags once the paint alpha reaches 0.
        if (!isLoading) {
            return false
        }
        mIsStopLoading = true
        mIsStartLoading = false
        mhandler.sendEmptyMessageDelayed(MSG_LOADING, 16)
        return true
    }

    /**
     * 初始化
     *
     * @param: context : 上下文
     * @returns: void
     */
    private fun init(context: Context) {
        val vc = ViewConfiguration.get(context)
        val slop = vc.scaledTouchSlop
        // The slop is 1.5 times the platform touch slop, so 8 px becomes 12 px.
        mTouchSlop = (TOUCH_SLOP_RATIO * slop).toInt()

        val res = context.resources
        val unit = res.displayMetrics.density
        // Padding is fixed in dp: at density 3, left is 24 px, right is 0, and top and bottom are
        // 30 px. setPadding receives mPaddingTop as the bottom value, which equals mPaddingBottom
        // here.
        mPaddingLeft = (PADDING_LEFT_DP * unit).toInt()
        mPaddingRight = (PADDING_RIGHT_DP * unit).toInt()
        mPaddingBottom = (PADDING_BOTTOM_DP * unit).toInt()
        mPaddingTop = mPaddingBottom
        setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingTop)

        // Caps the hand width at 10 dp (30 px at density 3); a zero attribute stays zero and keeps
        // the halving and time-based animation paths.
        mMaxHandWidth = Math.min(mMaxHandWidth.toFloat(), (10.0f * unit)).toInt()

        // 滑块半径 = 轨道圆角半径
        mCircleRadius = mOnBgDrawable!!.intrinsicWidth / 2
        // Left padding plus mCircleRadius plus 1 dp.
        mScrollRange = mPaddingLeft + mCircleRadius + (1 * unit).toInt()
        mOffset = mPaddingLeft + mTrackHandDrawable!!.intrinsicWidth - mOnBgDrawable!!.intrinsicWidth - (trackHandDrawableHeight - bgDrawableHeight) / budgetDist
        mOffset2 = mOffset + mTrackHandDrawable!!.intrinsicWidth - mOnBgDrawable!!.intrinsicWidth / 2 - mTrackRightHandDrawable!!.intrinsicHeight / 2 // 点位差值
        // mEnd, the unchecked hand position, is the checked image width minus the on-background
        // width, minus their height difference.
        mEnd = mTrackHandDrawable!!.intrinsicWidth - mOnBgDrawable!!.intrinsicWidth - (trackHandDrawableHeight - bgDrawableHeight)

        // loading 画笔设置
        mPaintForLoading = Paint()
        mPaintForLoading!!.color = context.resources.getColor(R.color.casual_widgets_chat_main)
        mPaintForLoading!!.style = Paint.Style.FILL
        // The paint starts fully transparent; the MSG_LOADING loop raises and lowers its alpha.
        mPaintForLoading!!.alpha = 0
        mPaintForLoading!!.isAntiAlias = true
        mPaintForLoading!!.strokeWidth = 2f

        // The initial image matches the default checked state; setBgImage(true) then reapplies it
        // for the enabled case.
        setImageDrawable(mTrackHandDrawable)
        setImageState(intArrayOf(android.R.attr.state_checked), true)
        setBgImage(true)
    }

    /**
     * Draws six 3 px dots spaced 60° apart around rect's center, rotated by angle. The circle's
     * radius is half of rect's integer half-width, so a 40 px or 41 px rect puts the dots 10 px
     * from the center. When not loading, it only resets the paint alpha.
     */
    private fun drawProgressLoading(canvas: Canvas, rect: Rect, angle: Float) {
        if (!isLoading) {
            if (mPaintForLoading!!.alpha != 0) {
                mPaintForLoading!!.alpha = 0
            }
            return
        }
        val centerPoint = floatArrayOf((rect.left + rect.right) / 2.0f, (rect.top + rect.bottom) / 2.0f)
        canvas.save()

        canvas.rotate(angle, centerPoint[0], centerPoint[1])
        val circleRadius = rect.width()
        val step = (Math.PI / 3).toFloat()
        val point = arrayOfNulls<FloatArray>(6)
        val lineRadius = (circleRadius / 2).toFloat()
        for (i in 0 until 6) {
            point[i] = getConnection(lineRadius / 2, step * i, centerPoint)
        }
        val paint = mPaintForLoading
        if (paint != null) {
            for (i in 0..5) {
                canvas.drawCircle(point[i]!![0], point[i]!![1], 3f, paint)
            }
        }
        canvas.restore()

    }

    private fun getConnection(radius: Float, angle: Float, center: FloatArray): FloatArray {
        // Shifts the polar offset by center to give an absolute canvas point.
        val vector = getVector(radius, angle)
        vector[0] += center[0]
        vector[1] += center[1]
        return vector
    }

    private fun getVector(radius: Float, angle: Float): FloatArray {
        // Converts a radius and an angle in radians into x and y offsets.
        val vector = FloatArray(2)
        val a = radius.toDouble()
        val b = angle.toDouble()
        vector[0] = (a * Math.cos(b)).toFloat() // x轴
        vector[1] = (a * Math.sin(b)).toFloat() // y轴
        return vector
    }

    fun startLoading(status: Status?) {
        // A null status does nothing. Any non-idle state turns loading on; the fade flags and
        // saved alphas come from status.status and progress (0.5 gives 128). The loop restarts 16
        // ms later after any queued tick is removed.
        if (status != null) {
            if (status.status != Status.STATE_IDLE) {
                isLoading = true
            }

            when (status.status) {
                Status.STATE_IDLE -> {
                    mIsStartLoading = false
                    mIsStopLoading = false
                }
                Status.STATE_START_LOADING -> {
                    mIsStartLoading = true
                    mIsStopLoading = false
                    mStartLoadingAlpha = 256 * status.progress
                }
                Status.STATE_STOP_LOADING -> {
                    mIsStartLoading = false
                    mIsStopLoading = true
                    mStopLoadingAlpha = 256 * (1 - status.progress)
                }
                Status.STATE_DRAGGING -> {
                    mIsStartLoading = false
                    mIsStopLoading = false
                }
                else -> {
                    mIsStartLoading = false
                    mIsStopLoading = false
                }
            }
            postInvalidate()
            mhandler.removeMessages(MSG_LOADING)
            mhandler.sendEmptyMessageDelayed(MSG_LOADING, 16)
        }
    }

    /**
     * Receives the final state once a tap, click or drag animation has ended.
     */
    interface OnCheckedChangeListener {

        fun onCheckedChanged(view: BbkMoveBoolButton?, isChecked: Boolean)
    }

    /**
     * Mutable snapshot passed from the status getter to startLoading(Status); progress is a 0..1
     * value derived from the saved alpha.
     */
    class Status {

        var progress: Float = 0.toFloat()

        var angle: Float = 0.toFloat()

        /**
         * Current state of the button. One of [Status.STATE_START_LOADING],
         * [Status.STATE_DRAGGING], [Status.STATE_STOP_LOADING], [Status.STATE_IDLE].
         */
        var status: Int = 0

        companion object {

            const val STATE_START_LOADING = 0

            const val STATE_DRAGGING = 1

            const val STATE_STOP_LOADING = 2

            const val STATE_IDLE = 3
        }
    }

    companion object {

        protected const val TAG = "VivoMoveBoolButton"

        /**
         * All message ids go to the same handler, so they must stay distinct; 0, 1, 3 and 4 are in
         * use.
         */
        private const val MSG_START_EFFECTS = 0 // 开始特效
        private const val TOUCH_MODE_DRAGGING = 2 // 拖拽状态
        private const val MSG_LOADING = 3
        private const val MSG_END_ANIMATION = 4

        /**
         * The hand moves for 330 ms; with ANIMATION_SPLIT 0.27 the background lags by about 89 ms,
         * and the whole time-based animation lasts about 419 ms.
         */
        private const val ANIMATION_DURATION = 330

        private const val ANIMATION_SPLIT = 0.27f

        private const val TOUCH_MODE_IDLE = 0 // 空闲状态

        private const val TOUCH_MODE_PRESSED = 1 // 按压状态

        private const val MSG_DELAY_TIME = 20 //每次重绘时间间隔ms
        private const val MSG_HAND_EFFECTS_DELAY_TIME = 20 //信息循环的时间间隔

        // 点击效果
        private const val MASG_HAND_EFFECTS = 1 //滑动时的消息

        // 点击操作中的拖拽效果
        private const val CHECKED_DELAY = 400 //单位毫秒
        private const val UNCHECKED_DELAY = 300 //单位毫秒

        private const val TOUCH_SLOP_RATIO = 1.5f

        private const val PADDING_RIGHT_DP = 0 //右截取

        private const val PADDING_LEFT_DP = 8 //左截取

        private const val PADDING_BOTTOM_DP = 10

        /**
         * Divides the height difference in the mOffset formula in init(context).
         */
        private const val budgetDist = 2 //点位算法的除数
    }
}
