/*
 * Shows a full-width, centred end-of-list message in the theme's hint colour, for use as a footer
 * below loaded content.
 */
package com.fenrevik.aiyum.page.album.component

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import com.fenrevik.aiyum.extension.ColorExtensions
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

/**
 * 空视图（Anko）。
 */
class EmptyFooterView(context: Context) : FrameLayout(context) {

    init {
        layoutParams = LayoutParams(matchParent, wrapContent)
        // The text never changes; padding of 12 above and 60 below, both passed through
        // SizeUtils.toPx, leaves more space under the message than over it.
        textView {
            layoutParams = LayoutParams(matchParent, matchParent)
            text = "没有更多了鸭～"
            TextStyleUtil.setTextSizeDp(this, 26)
            setTextColor(ColorExtensions.getContextColors(context).hintTextColor())
            TextStyleUtil.setTypefaceStyle(this, 300)
            gravity = Gravity.CENTER
            topPadding = SizeUtils.toPx(12)
            bottomPadding = SizeUtils.toPx(60)
        }
    }
}
