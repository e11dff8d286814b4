/*
 * Lays out the popular-places block of the map search page: a title above an empty wrapping
 * FlexboxLayout, built with Anko and inset 30 dp on each side. The panel adds no tags itself.
 * placeTags is public so it can be filled, and onPlaceClickedListener holds a callback for a
 * MapItem.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import com.fenrevik.aiyum.page.map.model.MapItem
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * 地图搜索页面，热门觅食地相关的View
 */
class HotPlacePanel(context: Context) : FrameLayout(context) {

    /**
     * Starts empty; FlexWrap.WRAP flows any added tags onto new lines when a row is full.
     */
    lateinit var placeTags: FlexboxLayout

    @JvmField var onPlaceClickedListener: ((MapItem) -> Unit)? = null

    init {
        initialState()
    }

    private fun initialState() {

        // The margins sit on the inner layout, so the FrameLayout spans its parent while the
        // content sits 30 dp in from each side.
        linearLayout {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = 30.dp
                rightMargin = 30.dp
            }

            textView("热门觅食地") {
                setTextSizeDp(28)
                setTypefaceStyle(500)
                textColor = context.colors().primaryText
            }.lparams(width = matchParent, height = wrapContent)

            // 热门觅食地 具体内容
            placeTags = ankoView({ FlexboxLayout(it) }, theme = 0) {
                flexWrap = FlexWrap.WRAP

            }.lparams(width = matchParent, height = wrapContent) {
                // Puts a 30 dp gap between the title and the tags.
                topMargin = 30.dp
            }

        }

    }
}
