package com.fenrevik.aiyum.page.finduser

import android.content.Context
import android.widget.TextView
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

/**
 * Makes the plain TextViews the pages build in code: the size is in design units (converted to px,
 * so the system font scale doesn't change it) and the weight is a numeric font weight (100..900).
 */
object TextViewFactory {

    @JvmStatic
    fun createStyledTextView(context: Context, fontSize: Int, fontWeight: Int): TextView =
        TextView(context).apply {
            TextStyleUtil.applyTextStyle(this, fontSize, fontWeight)
            includeFontPadding = false
        }

    @JvmStatic
    fun create(context: Context, fontSize: Int, fontWeight: Int): TextView =
        createStyledTextView(context, fontSize, fontWeight)

    @JvmStatic
    fun createTextView(context: Context, fontSize: Int, fontWeight: Int): TextView =
        createStyledTextView(context, fontSize, fontWeight)
}

/** The factory's styled TextView, in the top-level form some pages import. */
fun createStyledTextView(context: Context, fontSize: Int, fontWeight: Int): TextView =
    TextViewFactory.createStyledTextView(context, fontSize, fontWeight)
