/*
 * While revealing is true, draws its text into an offscreen layer and masks it with a horizontal
 * gradient band. The text is visible left of the band, fades across it and is hidden to its right.
 * revealFraction moves the band; otherwise the view draws as a plain text view.
 */
package com.fenrevik.aiyum.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import androidx.appcompat.widget.AppCompatTextView

class RevealTextView(
    context: Context,
) : AppCompatTextView(context, null, 0) {
    
    var revealFraction: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            if (revealing) invalidate()
        }
    
    var revealing: Boolean = false
    var bandWidthRatio: Float = 0.15f
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val maskRect = RectF()
    private var gradient: LinearGradient? = null
    private var lastLeft = -1f
    private var lastRight = -1f
    private var lastWidth = -1f
    
    override fun onDraw(canvas: Canvas) {
        if (!revealing || width <= 0) {
            super.onDraw(canvas)
            return
        }
        
        val w = width.toFloat()
        val h = height.toFloat()
        
        val layerId = canvas.saveLayer(0f, 0f, w, h, null)
        super.onDraw(canvas)
        
        val bandWidth = w * bandWidthRatio
        // Example: width 200 and ratio 0.15 give a 30 px band. Fraction 0.5 puts the band at
        // 70..100, and fraction 0 puts it at −30..0, so all text is hidden.
        val leftPos = (revealFraction * w - bandWidth).coerceIn(-bandWidth, w)
        val rightPos = (leftPos + bandWidth).coerceIn(0f, w + bandWidth)
        
        // The gradient is rebuilt only when the band or the width changes.
        if (lastLeft != leftPos || lastRight != rightPos || lastWidth != w) {
            lastLeft = leftPos
            lastRight = rightPos
            lastWidth = w
            gradient = LinearGradient(
                leftPos, 0f, rightPos, 0f,
                intArrayOf(0xFF000000.toInt(), 0x00000000),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP
            )
        }
        
        // DST_IN scales the layer's text pixels by the mask's alpha.
        maskPaint.shader = gradient
        maskRect.set(0f, 0f, w, h)
        canvas.drawRect(maskRect, maskPaint)
        
        canvas.restoreToCount(layerId)
    }
}
