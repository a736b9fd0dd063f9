/*
 * Custom view that draws a filled background circle and, on top of it, a translucent pie wedge
 * whose size follows the progress value. Colours, progress and stroke width come from XML
 * attributes at construction, and the public setters change them later and call invalidate so that
 * onDraw repaints with the new values. onMeasure fixes the view's size, and onDraw takes the
 * circle's radius from that measured height.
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

class CircularArcProgressView(context: Context?, attrs: AttributeSet) : View(context, attrs) {

    private var canvas: Canvas? = null
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val arcPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokeColor: Int = Color.BLUE
    private var progressColor: Int = Color.GREEN
    private var progress: Int = 270
    private var strokeWidth: Int = 10
    private var circleBgColor: Int = Color.WHITE

    companion object {
        const val DEFAULT_STROKE_COLOR = Color.BLUE
        const val DEFAULT_PROGRESS_COLOR = Color.GREEN
        const val DEFAULT_PROGRESS = 270
        const val DEFAULT_CIRCLE_BG_COLOR = Color.WHITE
        const val DEFAULT_STROKE_WIDTH = 10
    }

    /**
     * Paints are set up before the attributes are read, so the background paint first holds the
     * default colour; onDraw sets it again from circleBgColor on every frame.
     */
    init {
        setupPaints()
        setupAttributes(attrs)
    }

    private fun setupPaints() {
        paint.style = Paint.Style.FILL
        paint.color = circleBgColor

        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth.toFloat()

        arcPaint.style = Paint.Style.FILL
    }

    private fun setupAttributes(attrs: AttributeSet) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CircularArcProgressView, 0, 0)
        strokeColor = typedArray.getColor(R.styleable.CircularArcProgressView_strokeColor, DEFAULT_STROKE_COLOR)
        progressColor =
            typedArray.getColor(R.styleable.CircularArcProgressView_progressColor, DEFAULT_PROGRESS_COLOR)
        progress = typedArray.getColor(R.styleable.CircularArcProgressView_progress, DEFAULT_PROGRESS)
        circleBgColor =
            typedArray.getColor(R.styleable.CircularArcProgressView_circleBackgroundColor, DEFAULT_CIRCLE_BG_COLOR)
        strokeWidth = typedArray.getInteger(R.styleable.CircularArcProgressView_circleStrokeWidth, DEFAULT_STROKE_WIDTH)
        typedArray.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        this.canvas = canvas

        val centerX: Float = width / 2f
        val centerY: Float = height / 2f
        // The radius comes from the height alone, less a 10 pixel margin: for a 100 by 100 view it
        // is 40, and the wedge's bounds below shrink it by 5 more, to 35.
        val radius: Float = height / 2f - 10

        RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        val rectF = RectF(
            centerX - radius + 5f, centerY - radius + 5f, centerX + radius - 5f, centerY + radius - 5f
        )
        paint.color = circleBgColor
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)

        arcPaint.color = progressColor
        // 153 out of 255 gives the wedge about 60 percent opacity, so the background shows
        // through.
        arcPaint.alpha = 153
        // The wedge starts at 270 degrees, the top of the circle, and its sweep is (progress / 100
        // - 1) * 360. Progress 40 gives -216, a wedge drawn counter-clockwise over the 60 percent
        // not yet done; progress 100 gives 0 and draws nothing; progress 0 gives a full disc.
        // Passing true for useCenter closes the arc through the centre into a pie slice.
        canvas.drawArc(
            rectF, 270f,
            (progress / 100f - 1) * 360, true, arcPaint
        )
        strokePaint.strokeWidth = strokeWidth.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // Only an exact size from the parent is used; an at-most or unspecified width falls back
        // to 100 pixels, and the height follows the same rule.
        val width: Int = when (widthMode) {
            MeasureSpec.EXACTLY -> widthSize
            MeasureSpec.AT_MOST -> 100
            else -> 100
        }

        val height: Int = when (heightMode) {
            MeasureSpec.EXACTLY -> heightSize
            MeasureSpec.AT_MOST -> 100
            else -> 100
        }

        setMeasuredDimension(width, height)
    }

    private fun drawStrokeCircle(color: Int) {
        val centerX: Float = width / 2f
        val centerY: Float = height / 2f
        val radius: Float = height / 2f - 10

        strokePaint.color = color
        canvas?.drawCircle(centerX, centerY, radius, strokePaint)
    }

    fun setCircleStrokeWidth(value: Int) {
        strokeWidth = value
        invalidate()
    }

    fun setCircleBackgroundColor(value: Int) {
        circleBgColor = value
        invalidate()
    }

    fun setProgress(value: Int) {
        progress = value
        invalidate()
    }

    fun setProgressColor(value: Int) {
        progressColor = value
        invalidate()
    }

    fun setStrokeColor(value: Int) {
        strokeColor = value
        invalidate()
    }
}
