/*
 * Adds an image view and a text view to the FlexLayoutBuilder passed as p1, in one of two sizings
 * chosen by taskType.
 */
package com.fenrevik.aiyum.feature.dialog

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dpToPx

class FlexLayoutFunction(
    val imageView: ImageView,
    val textView: TextView,
    val taskType: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (taskType) {
            0 -> (p1 as FlexLayoutBuilder).also {
                // Layout 0 uses a 60dp square image and a full-width, 22dp-high text with a 10dp
                // top margin.
                it.addViewChild(imageView).apply {
                    setWidth(60.dpToPx())
                    setHeight(60.dpToPx())
                }

                it.addViewChild(textView).apply {
                    setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    setHeight(22.dpToPx())
                    setTopMargin(10.dpToPx())
                }
            }

            else -> (p1 as FlexLayoutBuilder).also {
                // Any other taskType gives a 22dp square icon inset 24dp on the left and text
                // inset 24dp on the right, with no size set for the text.
                val iconSize = 22.dpToPx()

                it.addViewChild(imageView).apply {
                    setWidthHeight(iconSize, iconSize)
                    setLeftMargin(24.dpToPx())
                }

                it.addViewChild(textView)
                    .setRightMargin(24.dpToPx())
            }
        }
    }
}
