/*
 * Draws a vertical gradient that fades from a theme colour to transparent across the view.
 * setThemeColor parses a colour string, falls back to a default, and asks for a redraw.
 */
package com.fenrevik.aiyum.page.tagcollection

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import com.fenrevik.aiyum.foundation.size.SizeUtils

class GradientHeaderView(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var themeColor: Int = DEFAULT_THEME_COLOR

    companion object {
        private val DEFAULT_THEME_COLOR = Color.parseColor("#EFD9CE")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 根据主题色，完成一个线性渐变的效果
        paint.shader = LinearGradient(
            0f, 0f, 0f, SizeUtils.dp(400).toFloat(),
            themeColor, Color.TRANSPARENT, Shader.TileMode.CLAMP
        )
        // The gradient ends 400dp down whatever the view height is; with CLAMP, anything below
        // that point stays transparent.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)

        // Clearing the shader stops the paint from holding on to this gradient between draws.
        paint.shader = null
    }

    fun setThemeColor(colorStr: String?) {
        val final = if (colorStr.isNullOrBlank()) {
            DEFAULT_THEME_COLOR
        } else {
            try {
                // parseColor throws IllegalArgumentException for strings it can't read, so bad
                // input falls back to the default instead of crashing.
                Color.parseColor(colorStr.trim())
            } catch (e: IllegalArgumentException) {
                DEFAULT_THEME_COLOR
            }
        }
        themeColor = final
        // The new colour only shows after onDraw runs again, which invalidate schedules.
        invalidate()
    }
}
