/*
 * Lays out an album search card as a horizontal row: a fixed-width thumbnail column on the left
 * and a column on the right that takes the rest of the width. As a function over
 * FlexLayoutBuilder, it receives the card's root builder and places the constructor's views into
 * it. The right column's content is handed on to AlbumDetailLayout.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.locationselection.LocationResultHandler

class AlbumCardLayout(
    private val thumb: ImageView,
    private val infoFlex: FlexColumnLayout,
    private val topRight: FrameLayout,
    private val topRightFlex: FlexColumnLayout,
    private val titleText: TextView,
    private val statusIcon: TextView,
    private val editIcon: TextView,
    private val divider: View,
    private val dislikeIcon: TextView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withHorizontalPadding(SizeUtils.dp(30))
        flex.withTopPadding(SizeUtils.dp(8))
        flex.withBottomPadding(SizeUtils.dp(26))

        // The thumbnail column is pinned to 200dp, so only the right column changes size with the
        // card width.
        val thumbFlex = flex.addNewFlexChild()
        thumbFlex.withColumnDirection()
        thumbFlex.withTopMargin(SizeUtils.dp(6))
        thumbFlex.withWidth(SizeUtils.dp(200))
        thumbFlex.setWidth(SizeUtils.dp(200))
        thumbFlex.withHeight(-1)
        LocationResultHandler(thumb, 3).invoke(thumbFlex)

        val rightFlex = flex.addNewFlexChild()
        rightFlex.withColumnDirection()
        // Grow and shrink of 1 let the right column take all leftover width and give way when
        // space is short.
        rightFlex.withFlexGrowInt(1)
        rightFlex.withFlexShrinkInt(1)
        rightFlex.withLeftMargin(SizeUtils.dp(20))
        val header = AlbumDetailLayout(
            infoFlex,
            topRight,
            topRightFlex,
            titleText,
            statusIcon,
            editIcon,
            divider,
            dislikeIcon
        )
        header(rightFlex)
    }
}
