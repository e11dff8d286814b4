package com.fenrevik.aiyum.page.publish

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * A dashed horizontal line through the middle of [view]'s bounds, as the draft list divider: 4
 * units drawn, then 4 skipped, 1 dp thick, in the divider grey.
 */
class DashLineDrawable(private val view: View) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x80D7DAE4.toInt()
        style = Paint.Style.STROKE
        strokeWidth = SizeUtils.dpToPx(1).toFloat()
        pathEffect = DashPathEffect(floatArrayOf(SizeUtils.designToPx(4).toFloat(), SizeUtils.designToPx(4).toFloat()), 0f)
    }

    override fun draw(canvas: Canvas) {
        val y = bounds.exactCenterY()
        canvas.drawLine(bounds.left.toFloat(), y, bounds.right.toFloat(), y, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        view.invalidate()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        view.invalidate()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
