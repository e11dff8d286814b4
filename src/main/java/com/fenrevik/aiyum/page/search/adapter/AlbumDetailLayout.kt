/*
 * Fills the card's right-hand column from top to bottom in the order the children are added: a
 * title row, an info row, then infoFlex, the topRight view and topRightFlex. The caller sets the
 * column direction and this class only appends children, so reordering the add calls reorders the
 * card's rows.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class AlbumDetailLayout(
    private val infoFlex: FlexColumnLayout,
    private val topRight: FrameLayout,
    private val topRightFlex: FlexColumnLayout,
    private val titleText: TextView,
    private val statusIcon: TextView,
    private val editIcon: TextView,
    private val divider: View,
    private val dislikeIcon: TextView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(right: FlexLayoutBuilder) {
        val titleFlex = right.addNewFlexChild()
        titleFlex.withRowDirection()
        titleFlex.withAlignItemsCenter()
        TitleRowLayoutAction(titleText, statusIcon).invoke(titleFlex)

        val infoRowFlex = right.addNewFlexChild()
        infoRowFlex.withRowDirection()
        infoRowFlex.withAlignItemsCenter()
        infoRowFlex.withTopMargin(SizeUtils.dp(4))
        infoRowFlex.withHeight(SizeUtils.dp(38))
        // By argument order, editIcon takes the shrinkable label slot and dislikeIcon the fixed
        // trailing slot of InfoRowLayout2.
        val infoRow = InfoRowLayout2(editIcon, divider, dislikeIcon)
        infoRow(infoRowFlex)

        right.addFlexChild(infoFlex)
        val topRightFlexChild = right.addViewChild(topRight)
        topRightFlexChild.setTopMargin(SizeUtils.dp(20))
        right.addFlexChild(topRightFlex)
    }
}
