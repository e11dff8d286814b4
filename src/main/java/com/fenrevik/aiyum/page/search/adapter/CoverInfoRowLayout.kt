/*
 * Lays out a row with a 40dp square cover image, then a nested, vertically centred row 10dp to its
 * right. That nested row is handed to NameRowLayout together with the name, avatar and badge
 * views.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class CoverInfoRowLayout(
    private val cover: ImageView,
    private val name: TextView,
    private val avatar: ImageView,
    private val badge: ImageView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(row: FlexLayoutBuilder) {
        val coverFlex = row.addViewChild(cover)
        coverFlex.setWidthHeight(SizeUtils.dp(40), SizeUtils.dp(40))

        val infoFlex = row.addNewFlexChild()
        infoFlex.withLeftMargin(SearchAdapterConstants.dpToPx(10))
        infoFlex.withRowDirection()
        infoFlex.withAlignItemsCenter()

        val infoRow = NameRowLayout(name, avatar, badge)
        infoRow(infoFlex)
    }
}
