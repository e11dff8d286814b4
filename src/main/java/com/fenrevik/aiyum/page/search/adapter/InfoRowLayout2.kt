/*
 * Places a label, a thin divider and a trailing text in a row. When width runs short, only the
 * label, with shrink 1, is compressed; the trailing text has shrink 0 and keeps its width.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class InfoRowLayout2(
    private val labelText: TextView,
    private val divider: View,
    private val extraText: TextView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(infoRow: FlexLayoutBuilder) {
        val labelFlex = infoRow.addViewChild(labelText)
        labelFlex.setHeight(SizeUtils.dp(38))
        labelFlex.setFlexShrinkInt(1)

        val dividerFlex = infoRow.addViewChild(divider)
        dividerFlex.setLeftMargin(SizeUtils.dp(12))
        dividerFlex.setRightMargin(SizeUtils.dp(12))
        // Width 1 is not dp-converted like the other sizes here; the 22dp height keeps the divider
        // shorter than the 38dp texts.
        dividerFlex.setWidth(1)
        dividerFlex.setHeight(SizeUtils.dp(22))

        val extraFlex = infoRow.addViewChild(extraText)
        extraFlex.setHeight(SizeUtils.dp(38))
        extraFlex.setFlexShrinkInt(0)
    }
}
