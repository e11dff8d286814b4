/*
 * Draws a filled white teardrop inside its bounds and rebuilds the path from the current bounds on
 * every draw. setAlpha and setColorFilter act on the shared paint, and getOpacity reads the
 * paint's alpha.
 */
package com.fenrevik.aiyum.page.map.component

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.fenrevik.aiyum.foundation.size.SizeUtils

class TeardropDrawable : Drawable() {
    /**
     * Also used as the radius of the small rounded tip and as the gap between that tip and the
     * bottom edge.
     */
    private var borderWidth = SizeUtils.dp(3).toFloat()
    private var color = Color.WHITE
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = this@TeardropDrawable.color }
    val path = Path()

    init {
        paint.color = color
    }

    // Upper half circle that narrows into a small rounded tip at the bottom.
    fun buildPath() {
        val drawableWidth = bounds.width().toFloat()
        val drawableHeight = bounds.height().toFloat()
        // Empty bounds leave the previous path unchanged.
        if (drawableWidth > 0 && drawableHeight > 0) {
            // Example: bounds of 100×130 px with a 3 px border give radius 50, a circle box of
            // 0..100, drawableBottom 127, a tip box of 47..53 by 124..130, and control heights of
            // 90 and 97.
            val radius = drawableWidth / 2f

            val circleLeft = radius - radius
            val circleRight = radius + radius
            val circleTop = circleLeft
            val circleBottom = circleRight

            val drawableBottom = drawableHeight - borderWidth

            val innerCircleLeft = radius - borderWidth
            val innerCircleRight = radius + borderWidth
            val innerCircleTop = drawableBottom - borderWidth
            val innerCircleBottom = drawableBottom + borderWidth

            val radiusDouble = radius.toDouble()
            val controlUpperY = (0.8 * radiusDouble + radiusDouble).toFloat()
            val controlLowerY = (drawableBottom - radiusDouble * 0.6).toFloat()

            path.reset()
            path.moveTo(radius, 0f)
            // Starting at angle 0 and sweeping -180 traces the top half from (100, 50) over (50,
            // 0) to (0, 50); a line first joins the moveTo point to the arc's start.
            path.arcTo(circleLeft, circleTop, circleRight, circleBottom, 0f, -180f, false)
            path.cubicTo(
                circleLeft,
                controlUpperY,
                innerCircleLeft - 10f,
                controlLowerY,
                innerCircleLeft, drawableBottom
            )
            // Sweeping from 180 through 90 to 0 draws the lower half of the tip circle, whose
            // lowest point lies on the bottom edge at drawableHeight.
            path.arcTo(innerCircleLeft, innerCircleTop, innerCircleRight, innerCircleBottom, 180f, -180f, false)
            path.cubicTo(
                innerCircleRight + 10f,
                controlLowerY,
                circleRight,
                controlUpperY,
                circleRight, radius
            )
            path.close()
        }
    }

    override fun draw(canvas: Canvas) {
        buildPath()
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Only a full alpha of 255 counts as opaque.
        return if (paint.alpha == 255) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
    }
}
