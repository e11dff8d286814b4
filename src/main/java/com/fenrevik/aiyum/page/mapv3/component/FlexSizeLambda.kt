/*
 * Adds the holder's content view at the size given by bounds with a 2dp top margin, then the left
 * and right labels in that order, each 8dp from its left neighbour.
 */
package com.fenrevik.aiyum.page.mapv3.component

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

class FlexSizeLambda(
    val target: ImageLoadHolder,
    val bounds: Pair<Int, Int>,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        val target = this.target
        val (width, height) = this.bounds
        val builder = value as FlexLayoutBuilder
        val contentChild = builder.addViewChild(target.contentView)
        contentChild.setWidthHeight(width.toInt(), height.toInt())
        contentChild.setTopMargin(SizeUtils.dpToPx(2))
        builder.addViewChild(target.leftLabel)
            .setLeftMargin(SizeUtils.dpToPx(8))
        builder.addViewChild(target.rightLabel)
            .setLeftMargin(SizeUtils.dpToPx(8))
    }
}
