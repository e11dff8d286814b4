/*
 * Lays out a column whose only child is padded 30dp on all four sides, then passes that child to
 * SearchResultCardLayout with the same seven views, so the whole card is built inside the padding.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.LinearLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dp

class CardPaddingLayout(
    private val container: FlexColumnLayout,
    private val contentLayout: LinearLayout,
    private val titleView: TextView,
    private val infoContainer: FlexColumnLayout,
    private val nameView: TextView,
    private val addressView: TextView,
    private val ratingView: TextView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(rootFlex: FlexLayoutBuilder) {
        rootFlex.withColumnDirection()

        // Padding is set on the child's host view, not on the root, so the root's own edges stay
        // unpadded.
        val paddingLayout = rootFlex.addNewFlexChild()
        paddingLayout.host.setPadding(
            30.dp,
            30.dp,
            30.dp,
            30.dp
        )

        SearchResultCardLayout(
            container,
            contentLayout,
            titleView,
            infoContainer,
            nameView,
            addressView,
            ratingView,
        ).invoke(paddingLayout)
    }
}
