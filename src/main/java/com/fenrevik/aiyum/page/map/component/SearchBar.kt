package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp

/**
 * A suggestion row of the map search results: a search icon and the suggested keyword.
 */
class SearchBar(context: Context) : FrameLayout(context) {

    val iconView = ImageView(context).apply { setImageResource(R.drawable.map_search) }
    val suggestionText = TextView(context).apply {
        setTextSizeDp(28)
        setTextColor(context.colors().primaryText)
        gravity = Gravity.CENTER_VERTICAL
    }

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(30.dp, 20.dp, 30.dp, 20.dp)
        }
        row.addView(iconView, LinearLayout.LayoutParams(32.dp, 32.dp))
        row.addView(suggestionText, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = 16.dp })
        addView(row, LayoutParams(-1, -2))
    }
}
