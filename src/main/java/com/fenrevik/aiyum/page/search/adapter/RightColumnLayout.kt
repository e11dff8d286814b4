/*
 * Fills a column builder from top to bottom. composeTitleRow builds a title row from the count and
 * place name, and InfoRowLayout builds a fixed-height info row. The left container, the frame and
 * the right container follow as further children in that order.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.photopicker.composeTitleRow

class RightColumnLayout(
    private val leftContainer: FlexColumnLayout,
    private val frame: FrameLayout,
    private val rightContainer: FlexColumnLayout,
    private val countText: TextView,
    private val poiName: TextView,
    private val titleView: TextView,
    private val moreView: View,
    private val detailView: TextView,
) : (FlexLayoutBuilder) -> Unit {

    override fun invoke(right: FlexLayoutBuilder) {
        // 第一行
        right.addNewFlexChild().let { row ->
            row.withRowDirection()
            row.withAlignItemsCenter()
            composeTitleRow(
                countText,
                poiName,
            ).invoke(row)
        }
        // 第二行，固定高度
        right.addNewFlexChild().let { row ->
            row.withRowDirection()
            row.withAlignItemsCenter()
            row.withTopMargin(SizeUtils.toPx(4))
            // The height is fixed at 38, so this row does not size itself to what InfoRowLayout
            // puts inside it; it sits 4 below the first row.
            row.withHeight(SizeUtils.toPx(38))
            InfoRowLayout(
                titleView,
                moreView,
                detailView,
            ).invoke(row)
        }

        // Both containers are added as ready-made flex children, and only the frame between them
        // gets a 20 top margin.
        right.addFlexChild(leftContainer)
        right.addViewChild(
            frame
        ).setTopMargin(SizeUtils.toPx(20))
        right.addFlexChild(rightContainer)
    }
}
