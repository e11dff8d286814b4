/*
 * Fills the card from top to bottom on the search result background. First comes a centered row
 * that PoiTagLambda sets up with titleView, infoContainer and 1, then container 15dp below it,
 * then contentLayout 12dp below that. container also gets its own flex builder, so PoiTagsLayout
 * can fill it.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.R
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.extension.toFlexBuilder
import com.fenrevik.aiyum.foundation.size.dp
import com.fenrevik.aiyum.page.poi.PoiTagLambda

class SearchResultCardLayout(
    private val container: FlexColumnLayout,
    private val contentLayout: LinearLayout,
    private val titleView: TextView,
    private val infoContainer: FlexColumnLayout,
    private val priceView: TextView,
    private val addressView: TextView,
    private val ratingView: TextView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(card: FlexLayoutBuilder) {
        card.host.setBackgroundResource(R.drawable.bg_search_result_card)

        val topRow = card.addNewFlexChild()
        topRow.withRowDirection()
        topRow.withAlignItemsCenter()
        PoiTagLambda(
            titleView,
            infoContainer,
            1,
        ).invoke(topRow)

        // container is placed in the card here and turned into its own builder below, so its
        // position and its inner layout are set separately.
        val addViewChild = card.addFlexChild(container)
        addViewChild.withTopMargin(15.dp)

        val containerFlex = container.toFlexBuilder()
        // In PoiTagsLayout these three views fill the subtitle, tag and title slots, in that
        // order, so ratingView ends up on the bottom line.
        PoiTagsLayout(
            priceView,
            addressView,
            ratingView,
        ).invoke(containerFlex)

        val contentViewAddViewChild = card.addViewChild(contentLayout)
        contentViewAddViewChild.setTopMargin(12.dp)
    }
}
