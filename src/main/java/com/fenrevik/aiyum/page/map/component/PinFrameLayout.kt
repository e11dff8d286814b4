/*
 * Draws a teardrop pin shape as this frame's background and, from API 30, makes the view's outline
 * follow the same path, so clipping and elevation shadows take the pin shape.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

class PinFrameLayout(context: Context) : FrameLayout(context) {
    val pinDrawable = TeardropDrawable()

    init {
        background = pinDrawable
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds must be set before buildPath so the path is made for the new size; the outline
        // provider then reads that path.
        pinDrawable.bounds = Rect(0, 0, w, h)
        pinDrawable.buildPath()
        if (Build.VERSION.SDK_INT >= 30) {
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline?) {
                    outline?.setPath(pinDrawable.path)
                }
            }
            invalidateOutline()
        }
    }
}
