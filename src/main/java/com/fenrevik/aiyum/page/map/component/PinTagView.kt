/*
 * Builds a white pill-shaped tag holding one centered text line, with a thin stroke in the
 * context's stroke color; nameText is exposed for callers to set.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textView

class PinTagView(context: Context) : FrameLayout(context) {
    lateinit var nameText: TextView

    init {
        horizontalPadding = SizeUtils.toPx(30)
        // -2 is WRAP_CONTENT, so the width follows the text while the height is fixed at toPx(58).
        layoutParams = FrameLayout.LayoutParams(-2, SizeUtils.toPx(58)).apply {
            bottomMargin = SizeUtils.toPx(20)
            rightMargin = SizeUtils.toPx(20)
        }
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // The radius is about half the height, toPx(29) against toPx(58), so both ends form
            // full semicircles.
            cornerRadius = SizeUtils.toPx(29).toFloat()
            setStroke(1, ColorExtensions.toContextColors(context).strokeColor())
        }
        textView {
            TextStyleUtil.setTextSizeDp(this, 26)
            TextStyleUtil.setTypefaceStyle(this, 400)
            setTextColor(ColorExtensions.toContextColors(context).primaryTextColor())
            layoutParams = FrameLayout.LayoutParams(-2, -2).apply {
                gravity = Gravity.CENTER
            }
        }.also {
            nameText = it
        }
    }
}
