/*
 * Lays out one ranking cell in a flex layout. It first adds a row child for the header, then the
 * rich text view, then the subtitle view, and that order sets their order in the layout. The
 * header child is given to PageUpdateFunction together with the same cell and position.
 */
package com.fenrevik.aiyum.page.personalranking

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.finduser.PageUpdateFunction

internal class CellLayoutApplier(
    val cellView: RankingItemView,
    val position: Int,
) : (FlexLayoutBuilder) -> Unit {

    override fun invoke(flexBuilder: FlexLayoutBuilder) {
        // The header row pushes its children to both ends, aligns them to the top, and gets 4dp of
        // padding above and 10dp below.
        val headerChild = flexBuilder.addNewFlexChild().apply {
            withRowDirection()
            withJustifySpaceBetween()
            withAlignItemsStart()
            withTopPadding(SizeUtils.dp(4))
            withBottomPadding(SizeUtils.dp(10))
        }
        PageUpdateFunction(cellView, position).invoke(headerChild)
        flexBuilder.addViewChild(cellView.richTextView).apply {
            setWidth(cellView.preferredWidth)
            setHeight(SizeUtils.dp(36))
            // The raw position value is passed as the margin here and on the subtitle, not a dp
            // size.
            setRightMargin(position)
        }
        flexBuilder.addViewChild(cellView.subtitleView).apply {
            setMinWidth(SizeUtils.dp(400))
            setTopMargin(SizeUtils.dp(30))
            setMarginEnd2(position)
        }
    }
}
