/*
 * Fills one path with the paint color: a rounded top-left corner, a sloped straight edge, and a
 * closing arc that meets the right edge. From there the path runs down the sides to a square or
 * rounded bottom. The path is rebuilt from bounds on every draw, and each shape setter also
 * rebuilds it and invalidates. curveDepth sets the slope, curveRadius the left corner and
 * arcRadius the closing arc.
 */
package com.fenrevik.aiyum.component

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import com.fenrevik.aiyum.foundation.size.dpInt
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

/**
 * 弧形Tab的Drawable实现
 */
class CurvedTabDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    @JvmField val path = Path()

    /** 背景颜色 */
    var color: Int = Color.WHITE
        set(value) {
            field = value
            paint.color = value
            invalidateSelf()
        }

    /** 曲线深度 */
    var curveDepth: Float = 80.dpInt.toFloat()
        set(value) {
            field = value
            updatePath()
            invalidateSelf()
        }

    /** 曲线半径 */
    var curveRadius: Float = 76.dpInt.toFloat()
        set(value) {
            field = value
            updatePath()
            invalidateSelf()
        }

    /** 圆弧半径 */
    var arcRadius: Float = 56.dpInt.toFloat()
        set(value) {
            field = value
            updatePath()
            invalidateSelf()
        }

    /** 底部圆角半径 */
    var bottomRadius: Float = 0f
        set(value) {
            field = value
            updatePath()
            invalidateSelf()
        }

    override fun draw(canvas: Canvas) {
        updatePath()
        canvas.drawPath(path, paint)
    }

    fun updatePath() {
        val width = bounds.width()
        val height = bounds.height()

        // Empty bounds leave the previous path untouched, so draw repaints whatever was last
        // built, which is nothing at first.
        if (width <= 0 || height <= 0) return

        // 重置路径
        path.reset()

        // 计算角度
        val slope = curveDepth / width
        // Example: width 400 and curveDepth 80 give slope 0.2 and angle ≈ 0.197 rad (11.31°), with
        // sin ≈ 0.196 and cos ≈ 0.981. That makes k ≈ 0.239 and k3 ≈ 1.220.
        val angle = atan(slope)
        val k = (1 + sin(angle)) * slope
        val k3 = cos(angle) + k

        // 计算起点和拐点
        val startPoint = PointF(0f, curveRadius * k3)
        val inflectionPoint = PointF(curveRadius, curveRadius * k3)
        val circleCenter = PointF(width - (1 - sin(angle)) * arcRadius, slope * (width - (1 - sin(angle)) * arcRadius))
        val endPoint = PointF(width - arcRadius, circleCenter.y + arcRadius * cos(angle))

        // 开始绘制
        path.moveTo(startPoint.x, startPoint.y)

        // 绘制起始圆角到拐点
        val startAngle = 180f
        // The sweep runs clockwise from 180° to the slope angle plus 270°, which is 101.31° in the
        // 11.31° example.
        val sweepAngle = (angle * 180 / Math.PI).toFloat() + 270f - startAngle
        // The oval is centered on inflectionPoint, so its 180° point is exactly startPoint. With
        // forceMoveTo false, any gap to an arc's start is joined by a straight segment.
        path.arcTo(
            inflectionPoint.x - curveRadius,
            inflectionPoint.y - curveRadius,
            inflectionPoint.x + curveRadius,
            inflectionPoint.y + curveRadius,
            startAngle,
            sweepAngle,
            false
        )

        // 直线到结束圆弧起点
        path.lineTo(circleCenter.x, circleCenter.y)

        // 最终圆弧
        val finalStartAngle = 270f - (angle * 180 / Math.PI).toFloat()
        // The sweep ends at 360°, the oval's rightmost point, which is x = width because
        // endPoint.x is width − arcRadius. In the example it starts at 258.69°.
        val finalSweepAngle = 360f - finalStartAngle
        path.arcTo(
            endPoint.x - arcRadius,
            endPoint.y - arcRadius,
            endPoint.x + arcRadius,
            endPoint.y + arcRadius,
            finalStartAngle,
            finalSweepAngle,
            false
        )

        // 底部
        if (bottomRadius > 0) {
            // The rounded bottom goes down the right side, turns a 0°–90° corner, crosses the
            // bottom and turns a 90°–180° corner.
            path.lineTo(width.toFloat(), height - bottomRadius)
            path.arcTo(
                width - bottomRadius * 2,
                height - bottomRadius * 2,
                width.toFloat(),
                height.toFloat(),
                0f,
                90f,
                false
            )
            path.lineTo(bottomRadius, height.toFloat())
            path.arcTo(
                0f,
                height - bottomRadius * 2,
                bottomRadius * 2,
                height.toFloat(),
                90f,
                90f,
                false
            )
            path.lineTo(startPoint.x, startPoint.y)
        } else {
            path.lineTo(width.toFloat(), height.toFloat())
            path.lineTo(0f, height.toFloat())
            path.lineTo(startPoint.x, startPoint.y)
        }

        // 闭合路径
        path.close()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // paint.alpha follows both setAlpha and the alpha of color, since assigning paint.color
        // replaces the alpha too.
        return if (paint.alpha == 255) PixelFormat.OPAQUE else PixelFormat.TRANSLUCENT
    }

    init {
        // Property initializers skip custom setters, so the paint gets the default white here.
        paint.color = color
    }
}
