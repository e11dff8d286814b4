/*
 * Builds a header row into a FlexLayoutBuilder: a rank tag first, then a review-count text. The
 * tag is a FlexColumnLayout with a filled shape background. Its own builder is set to row
 * direction, centered items, 16px horizontal padding and 44px height. That builder is then passed
 * to AlbumBindLambda together with the rank text and kind 7. Both texts use size 26, weight 400
 * and the same color.
 */
package com.fenrevik.aiyum.page.poi

import android.graphics.Color
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.applyArrowsAndDividers
import com.fenrevik.aiyum.extension.applyDigitalFont
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.feature.ShapeDrawables
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil
import com.fenrevik.aiyum.page.album.component.AlbumBindLambda

class PoiHeaderRowLambda(private val viewLambda: PoiCardView, private val rankLabel: String, private val reviewCountLabel: String) : (Any?) -> Unit {
    override fun invoke(builder: Any?) {
        val fb = builder as FlexLayoutBuilder
        val tag = FlexColumnLayout(viewLambda.context).apply {
            background = ShapeDrawables.createShape(0).apply {
                setColor(Color.parseColor("#FEEFDB"))
            }
        }

        val rankText = TextView(viewLambda.context).apply {
            text = rankLabel
            TextStyleUtil.applyTextStyle(this, 26, 400)
            setTextColor(Color.parseColor("#BA7645"))
            // The line height matches the 44px tag height, so the text fills the tag vertically.
            setLineHeight(SizeUtils.px(44))
            gravity = android.view.Gravity.CENTER
            applyDigitalFont(this)
        }

        val tagBuilder = tag.toFlexBuilder().apply {
            withRowDirection()
            withAlignItemsCenter()
            withHorizontalPadding(SizeUtils.px(16))
            withHeight(SizeUtils.px(44))
        }
        AlbumBindLambda(rankText, 7).invoke(tagBuilder)

        val reviewCountText = TextView(viewLambda.context).apply {
            text = reviewCountLabel
            TextStyleUtil.applyTextStyle(this, 26, 400)
            setTextColor(Color.parseColor("#BA7645"))
            setLineHeight(SizeUtils.px(44))
            // The review count is held to one line and ellipsized at the end, so a long label
            // cannot make the row taller.
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
            applyArrowsAndDividers()
        }

        // The tag is added before the review text so it comes first in the row. The review text
        // gets 16px margins on both sides.
        fb.addFlexChild(tag)
        fb.addViewChild(reviewCountText)
            .setHorizontalMargin(
                SizeUtils.px(16)
            )
    }
}
