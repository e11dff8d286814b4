package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp

/**
 * One category of the search page: its icon above its name.
 */
class CategoryItemView(context: Context) : LinearLayout(context) {

    val imageView = ImageView(context)
    val titleText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(imageView, LayoutParams(80.dp, 80.dp))
        titleText.setTextSizeDp(24)
        titleText.setTextColor(context.colors().primaryText)
        addView(titleText, LayoutParams(-2, -2).apply { topMargin = 10.dp })
        layoutParams = LayoutParams(150.dp, -2)
    }
}
