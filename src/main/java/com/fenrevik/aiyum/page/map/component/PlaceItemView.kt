/*
 * Builds one row of the map search place list: a 72 dp photo on the left, with a name above a
 * subtitle filling the rest of the width. The row sets no content itself. It exposes photoView,
 * nameView and subtitleView for the caller to fill, and each text is held to a single line.
 */
package com.fenrevik.aiyum.page.map.component

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.colors
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.foundation.ui.setTextSizeDp
import com.fenrevik.aiyum.foundation.ui.setTypefaceStyle
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * 地图搜索页面，地理位置列表的Item
 */
class PlaceItemView(context: Context) : FrameLayout(context) {

    lateinit var photoView: ImageView
    lateinit var nameView: TextView
    lateinit var subtitleView: TextView

    init {
        initialState()
    }

    private fun initialState() {

        // The row sets its own match-width, wrap-height params, so addView without params still
        // stretches it across the parent.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        linearLayout {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            // With 30 dp side padding and 20 dp top and bottom padding, the row is 72 + 40 = 112
            // dp tall whenever the text column is no taller than the photo.
            horizontalPadding = 30.dp
            verticalPadding = 20.dp

            photoView = imageView().lparams(width = 72.dp, height = 72.dp)

            linearLayout {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 gives the text column all the width left after the
                // photo and its 20 dp gap.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    weight = 1f
                    leftMargin = 20.dp
                }

                nameView = textView {
                    setTextSizeDp(30)
                    setTypefaceStyle(500)
                    textColor = context.colors().primaryText

                    // A single line keeps long names from making the row taller.
                    maxLines = 1

                }.lparams(width = matchParent, height = wrapContent)

                subtitleView = textView {
                    setTextSizeDp(26)
                    setTypefaceStyle(300)
                    textColor = context.colors().secondaryText

                    // The subtitle is also one line, so the text column keeps a fixed height.
                    maxLines = 1

                }.lparams(width = matchParent, height = wrapContent) {
                    // Leaves a 4 dp gap under the name.
                    topMargin = 4.dp
                }

            }

        }
    }

}
