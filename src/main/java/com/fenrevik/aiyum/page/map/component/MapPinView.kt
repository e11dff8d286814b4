/*
 * Builds a map pin view in code with Anko: a vertical column with a round 88dp image above a text
 * title. The image and title fields are exposed so that callers can set the picture and text after
 * construction. The view itself only sets layout, shape and text styling.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView

class MapPinView(
    context: Context
) : FrameLayout(context) {
    lateinit var image: ImageView
    lateinit var title: TextView

    init {
        // The view wraps its content and reserves 30dp below and 60dp to the right of the pin
        // inside its parent.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = 30.dp
            rightMargin = 60.dp
        }
        linearLayout {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            image = imageView {
                // A corner radius of 44dp is half of the 88dp side, so with outline clipping on,
                // the image is drawn as a circle.
                clipToOutline = true
                background = GradientDrawable().apply {
                    cornerRadius = 44.dp.toFloat()
                }
                layoutParams = LinearLayout.LayoutParams(88.dp, 88.dp)
            }
            title = textView {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    height = LinearLayout.LayoutParams.WRAP_CONTENT
                    topMargin = 4.dp
                }
                // The title uses 26dp text at weight 400, in the text colour taken from the
                // context's colour set.
                TextStyleUtil.setTextSizeDp(this, 26)
                TextStyleUtil.setTypefaceStyle(this, 400)
                setTextColor(context.toContextColors().textColor)
            }
        }
    }
}
