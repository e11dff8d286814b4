/*
 * Lays out a 40dp square thumbnail and, 10dp to its right, a nested, vertically centred row that
 * NameRowLayout2 fills with the name text, via icon and level icon.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.ImageView
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class ThumbInfoRowLayout(
    private val thumb: ImageView,
    private val nameText: TextView,
    private val viaIcon: ImageView,
    private val levelIcon: ImageView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(row: FlexLayoutBuilder) {
        val thumbFlex = row.addViewChild(thumb)
        thumbFlex.setWidthHeight(SizeUtils.dp(40), SizeUtils.dp(40))

        val textFlex = row.addNewFlexChild()
        textFlex.withLeftMargin(SizeUtils.dp(10))
        textFlex.withRowDirection()
        textFlex.withAlignItemsCenter()

        NameRowLayout2(nameText, viaIcon, levelIcon)(textFlex)
    }
}
