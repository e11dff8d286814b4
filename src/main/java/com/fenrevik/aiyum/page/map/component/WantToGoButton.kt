/*
 * Builds a white, pill-shaped button with a centered text label, sized in dp through SizeUtils and
 * colored from the context's color set. Callers set the label's text through wantToGoText.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textView

class WantToGoButton (context: Context) : FrameLayout(context){
    /**
     * Assigned in init, so it is ready once construction ends, but no text is set here.
     */
    lateinit var wantToGoText: TextView
    init {
        horizontalPadding = SizeUtils.dp(30)

        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            SizeUtils.dp(58)
        ).apply {
            bottomMargin = SizeUtils.dp(20)
            rightMargin = SizeUtils.dp(20)
        }

        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            // Half of the 58dp height, so both ends are full semicircles.
            cornerRadius = SizeUtils.dp(29).toFloat()
            // The stroke width 1 is passed as raw pixels, not converted through SizeUtils.
            setStroke(1, context.toContextColors().borderColor)
        }

        wantToGoText = textView {
            TextStyleUtil.setTextSizeDp(this, 26)

            TextStyleUtil.setTypefaceStyle(this, 400)

            setTextColor(context.toContextColors().primaryTextColor)

            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
    }
}
