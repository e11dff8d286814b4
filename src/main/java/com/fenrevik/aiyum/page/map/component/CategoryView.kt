package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.map.model.MapItem
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * The search page's category section: a title over a wrapping row of category items.
 */
class CategoryView(context: Context) : FrameLayout(context) {

    var onCategoryClickedListener: ((MapItem) -> Unit)? = null

    /** The row the category items are added to. */
    val collection = FlexboxLayout(context).apply { flexWrap = FlexWrap.WRAP }

    init {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(TextView(context).apply {
            text = "热门分类"
            setTextSizeDp(28)
            setTypefaceStyle(500)
            setTextColor(context.colors().primaryText)
        }, LinearLayout.LayoutParams(-1, -2))
        column.addView(collection, LinearLayout.LayoutParams(-1, -2).apply { topMargin = 30.dp })
        addView(column, LayoutParams(-1, -2).apply {
            leftMargin = 30.dp
            rightMargin = 30.dp
        })
    }
}
