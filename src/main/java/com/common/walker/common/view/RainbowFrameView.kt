/*
 * Draws a turning rainbow stroke over a FrameLayout's children. onSizeChanged builds the sweep
 * gradient and the inset rectangle for the current size. The animator, started on attach, moves
 * angle from 0 to 360 every 2 seconds and invalidates the view. dispatchDraw then rotates the
 * gradient by angle about the centre and strokes the rounded rectangle. angle is the only state
 * the animator and drawing share.
 */
package com.common.walker.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * A FrameLayout drawn with a rainbow border that turns around it. The animation starts when the
 * view is attached and stops on stopAnimation() or when it is detached.
 */
class RainbowFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 4 dp converted to pixels, e.g. 8 px at density 2; the corner radius below is converted the
     * same way.
     */
    private val borderWidth = 4 * resources.displayMetrics.density
    private val cornerRadius = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
    }
    private val rect = RectF()
    private val gradientMatrix = Matrix()
    private var angle = 0f
    private var animator: ValueAnimator? = null

    init {
        // Clears the flag ViewGroups set by default that lets the framework skip this view's own
        // drawing.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = SweepGradient(w / 2f, h / 2f, RAINBOW, null)
        // Inset by half the stroke width because a stroke is centred on its path. With an 8 px
        // stroke the rect runs from 4 to w - 4, so the whole stroke stays inside the view.
        rect.set(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startBorderAnimation()
    }

    override fun onDetachedFromWindow() {
        stopAnimation()
        super.onDetachedFromWindow()
    }

    private fun startBorderAnimation() {
        // Repeated attaches do not start a second animator while one exists.
        if (animator != null) {
            return
        }
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopAnimation() {
        // Nulling the field lets the next attach start a fresh animator; angle keeps its last
        // value until then.
        animator?.cancel()
        animator = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The border is drawn over the children, turned by the current angle.
        gradientMatrix.setRotate(angle, width / 2f, height / 2f)
        // The shader is only set in onSizeChanged; rotating its local matrix turns the colours
        // without rebuilding the gradient.
        paint.shader?.setLocalMatrix(gradientMatrix)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    companion object {
        /**
         * Red at both ends so the sweep closes without a seam where 360 degrees meets 0.
         */
        private val RAINBOW = intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED)
    }
}
