/*
 * Draws one arc on a circle centred in the view, with a sweep taken from a progress value read as
 * a percentage. Colour, width and the first progress come from XML attributes, read once in init
 * before any drawing. setProgress stores a new value and invalidates, so onDraw redraws the arc
 * from that field. onMeasure uses the parent's size only when it is exact and 100 pixels
 * otherwise.
 */
package com.vivo.casualgamecenter.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.vivo.game.account.R

/**
 * 进度视图
 */
class RingProgressView(context: Context?, attrs: AttributeSet) : View(context, attrs) {
    private var ringColor: Int = DEFAULT_RING_COLOR

    private var ringWidth: Int = DEFAULT_RING_WIDTH

    /**
     * Starts at 270 unless the XML attribute or setProgress replaces it.
     */
    private var progress: Int = DEFAULT_START_ANGLE

    companion object {
        // 默认起始角度
        private const val DEFAULT_START_ANGLE: Int = 270

        // 默认圆环宽度
        private const val DEFAULT_RING_WIDTH: Int = 10

        // 默认颜色为白色
        private const val DEFAULT_RING_COLOR: Int = Color.WHITE
    }

    /**
     * 画笔
     */
    private val ringPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    private var canvas: Canvas? = null

    /**
     * 初始化控件
     * @param attrs 属性集
     */
    private fun setupAttributes(attrs: AttributeSet) {
        with(context) {
            // The returned TypedArray is recycled after the three reads below.
            val a = this.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RingProgressView, 0, 0
            )

            progress = a.getColor(R.styleable.RingProgressView_ringProgress, DEFAULT_START_ANGLE)

            // 圆环的颜色
            ringColor = a.getColor(R.styleable.RingProgressView_ringColor, DEFAULT_RING_COLOR)

            //圆环的宽度
            ringWidth = a.getInteger(R.styleable.RingProgressView_ringWidth, DEFAULT_RING_WIDTH)

            a.recycle()
        }
    }

    init {
        setupAttributes(attrs)
    }

    /**
     * 绘制进度
     * @param canvas Canvas
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        this.canvas = canvas
        //默认的圆心坐标
        val centerX = width / 2f
        val centerY = height / 2f
        // Radius comes from height alone, minus a 10 pixel inset, so in a view wider than tall the
        // ring fits the height.
        val radius = height / 2f - 10

        val rect = RectF(
            centerX - radius, centerY - radius, centerX + radius, centerY + radius
        )

        // Sweep is negative for progress below 100: progress 25 gives 360 × (0.25 − 1) = −270,
        // progress 100 gives 0 and draws nothing, progress 0 gives a full −360 ring, and the
        // default 270 gives 612.
        val curAngle = 360f * (progress / 100.0f - 1)
        ringPaint.color = ringColor
        // Stroke width is set here on every draw as a fixed 10.5 pixels.
        ringPaint.strokeWidth = 10.5.toFloat()
        // Android measures angles clockwise from three o'clock, so 270 is the top of the circle; a
        // negative sweep runs counterclockwise from there.
        canvas.drawArc(rect, 270f, curAngle, false, ringPaint)
    }

    /**
     * 测量view宽高
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A raw pixel count, not scaled by screen density.
        val threeDp = 100
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // An exact size from the parent is used as given; a size left to the view, as with
        // wrap_content, becomes 100 pixels.
        val viewWidth = when (widthMode) {
            MeasureSpec.UNSPECIFIED -> threeDp
            MeasureSpec.AT_MOST -> threeDp
            MeasureSpec.EXACTLY -> widthSize
            else -> threeDp
        }

        val viewHeight = when (heightMode) {
            MeasureSpec.UNSPECIFIED -> threeDp
            MeasureSpec.AT_MOST -> threeDp
            MeasureSpec.EXACTLY -> heightSize
            else -> threeDp
        }

        setMeasuredDimension(viewWidth, viewHeight)
    }

    /**
     * 更新进度
     * @param progress 进度
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        // Schedules onDraw, which reads the new value.
        invalidate()
    }
}
