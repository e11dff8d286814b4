/*
 * Lays out a title text and an action text in a row. The title is 44dp high and shrinks when space
 * is short; the action sits 8dp after it at 40dp high.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class TitleRowLayoutAction(
    private val titleView: TextView,
    private val actionView: TextView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(titleRow: FlexLayoutBuilder) {
        val titleFlex = titleRow.addViewChild(titleView)
        titleFlex.setHeight(SizeUtils.dp(44))
        titleFlex.setFlexShrinkInt(1)

        val actionFlex = titleRow.addViewChild(actionView)
        actionFlex.setLeftMargin(SizeUtils.dp(8))
        actionFlex.setHeight(SizeUtils.dp(40))
    }
}
