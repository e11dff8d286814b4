/*
 * Builds a horizontal row with a fixed 200dp cover column on the left and a flexible column on the
 * right. AlbumCreateCallback fills the cover column with coverImage and 7, and RightColumnLayout
 * fills the right column with the other eight views. The row has 30dp side padding, 8dp at the top
 * and 26dp at the bottom.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.album.create.AlbumCreateCallback

class ImageRowLayout(
    private val coverImage: ImageView,
    private val imageSlot: FlexColumnLayout,
    private val imageContainer: FrameLayout,
    private val textContainer: FlexColumnLayout,
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val priceView: TextView,
    private val divider: View,
    private val tagView: TextView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withHorizontalPadding(30.dp)
        flex.withTopPadding(8.dp)
        flex.withBottomPadding(26.dp)

        // The cover column is added first, so it sits at the left edge of the row.
        val coverBuilder = flex.addNewFlexChild()
        coverBuilder.withColumnDirection()
        coverBuilder.withTopMargin(6.dp)
        coverBuilder.withWidth(200.dp)
        coverBuilder.setWidth(200.dp)
        coverBuilder.withHeight(-1)

        AlbumCreateCallback(coverImage, 7).invoke(coverBuilder)

        val builder = flex.addNewFlexChild()
        builder.withColumnDirection()
        // Grow and shrink of 1 let this column take all the width left after the 200dp cover and
        // the 20dp gap, and give width back when the row is too narrow.
        builder.withFlexGrowInt(1)
        builder.withFlexShrinkInt(1)
        builder.withLeftMargin(20.dp)

        RightColumnLayout(
            imageSlot,
            imageContainer,
            textContainer,
            titleView,
            subtitleView,
            priceView,
            divider,
            tagView,
        ).invoke(builder)
    }
}
