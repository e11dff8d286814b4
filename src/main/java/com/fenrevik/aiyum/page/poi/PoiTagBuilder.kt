/*
 * Lays out one tag as a horizontal flex item: a 36dp icon followed by a vertically centred text
 * label. The owning PoiTagPanel supplies the context for both child views.
 */
package com.fenrevik.aiyum.page.poi

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.data.PoiTagDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.loadImage
import com.fenrevik.aiyum.extension.toContextColors
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil

class PoiTagBuilder(
    private val container: PoiTagPanel,
    private val tagDto: PoiTagDTO
) : Function1<FlexLayoutBuilder, Unit> {

        override fun invoke(view: FlexLayoutBuilder) {
            view.withRowDirection()
            view.withAlignItemsCenter()
            // With a base width of 0 and a grow factor of 1, sibling tags with the same settings
            // split the row's width evenly, whatever their label lengths.
            view.withWidth(0)
            view.withFlexGrowInt(1)

            ImageView(container.context).apply {
                layoutParams = FrameLayout.LayoutParams(SizeUtils.dp(36), SizeUtils.dp(36))
                // A null icon or null tag text becomes an empty string. Both child views are still
                // created, so the cell keeps its place in the row.
                loadImage(tagDto.tagIcon ?: "")
                view.addViewChild(this)
            }

            TextView(container.context).apply {
                text = tagDto.tag ?: ""
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER
                setTextColor(context.toContextColors().primaryText)
                TextStyleUtil.applyTextStyle(this, 30, 300)
                // The 10dp start margin separates the label from the icon.
                view.addViewChild(this).setMarginStart2(SizeUtils.dp(10))
            }
        }
    }
