package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

/**
 * Lays out one "小伙伴推荐" result: the count with the "more" link on one row, then the POI card
 * (name and status tag, then the detail line), then the recommending users.
 */
internal class QueryItemLayout(
    private val poiCard: FlexColumnLayout,
    private val userContainer: LinearLayout,
    private val countText: TextView,
    private val moreView: View,
    private val detail: TextView,
    private val poiName: TextView,
    private val poiTag: TextView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(root: FlexLayoutBuilder) {
        root.withColumnDirection()

        val header = root.addNewFlexChild()
        header.withRowDirection()
        header.withAlignItemsCenter()
        header.withJustifySpaceBetween()
        header.addViewChild(countText)
        header.addViewChild(moreView)

        root.addFlexChild(poiCard).withTopMargin(SizeUtils.toPx(20))
        val card = poiCard.toFlexBuilder()
        card.withColumnDirection()
        val nameRow = card.addNewFlexChild()
        nameRow.withRowDirection()
        nameRow.withAlignItemsCenter()
        nameRow.addViewChild(poiName).setFlexShrinkInt(1)
        nameRow.addViewChild(poiTag).setLeftMargin(SizeUtils.toPx(12))
        card.addViewChild(detail).setTopMargin(SizeUtils.toPx(8))

        root.addViewChild(userContainer).setTopMargin(SizeUtils.toPx(16))
    }
}
