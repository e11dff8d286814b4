/*
 * Paints the text into an offscreen layer, then masks it with a transparent-opaque-transparent
 * gradient centred on fadeOffset. The gradient is rebuilt only when its clamped ends change.
 */
package com.fenrevik.aiyum.page.me

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view whose text is drawn only through a moving horizontal gradient band.
 */
class GradientFadeTextView(context: Context) : AppCompatTextView(context, null, 0) {
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // DST_IN keeps the layer's text only where the mask is opaque, scaled by its alpha.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val clipRect = RectF()
    private var fadeGradient: LinearGradient? = null
    /**
     * end never drops below 0, so the first draw always builds a gradient.
     */
    private var lastStart = -1f
    private var lastEnd = -1f

    var fadeEnabled = false
    var fadeWidth = 0f

    private var fadeOffset = 0f

    /**
     * Opaque stop within the band, 0..1; at 0.8 the fade-in spans four times the fade-out.
     */
    var fadeMidStop = 0.8f

    fun setFadeOffset(offset: Float) {
        fadeOffset = offset
        if (fadeEnabled) invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn, not even plain text, while the fade is off or unsized.
        if (!fadeEnabled || width <= 0 || fadeWidth <= 0f) {
            return
        }

        // The offscreen layer confines the mask to this view's pixels.
        val layerCount = canvas.saveLayer(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            null
        )
        super.onDraw(canvas)

        val halfWidth = fadeWidth / 2f
        // Example: width 300, fadeWidth 100, offset 400 gives start 350 clamped to 300, end 450
        // clamped to 400.
        val start = (fadeOffset - halfWidth).coerceIn(-fadeWidth, width.toFloat())
        val end = (fadeOffset + halfWidth).coerceIn(0f, width + fadeWidth)

        if (lastStart != start || lastEnd != end) {
            lastStart = start
            lastEnd = end
            fadeGradient = LinearGradient(
                start,
                0f,
                end,
                0f,
                intArrayOf(0x00000000, 0xFF000000.toInt(), 0x00000000),
                floatArrayOf(0f, fadeMidStop, 1f),
                Shader.TileMode.CLAMP
            )
        }

        maskPaint.shader = fadeGradient
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // CLAMP extends the transparent ends, erasing text outside the band.
        canvas.drawRect(clipRect, maskPaint)
        canvas.restoreToCount(layerCount)
    }
}
