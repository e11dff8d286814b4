/*
 * Adds three views to the given row in order: a label, a thin divider and a value. Both text views
 * are 38dp tall, and the divider is 22dp tall with 12dp of space on each side.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.view.View
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.dp

class InfoRowLayout(
    private val labelView: TextView,
    private val dividerView: View,
    private val valueView: TextView,
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(infoRow: FlexLayoutBuilder) {
        val labelWrapper = infoRow.addViewChild(labelView)
        labelWrapper.setHeight(38.dp)
        // The label may shrink while the value, with shrink 0 below, keeps its width, so on a
        // narrow row the label is cut first.
        labelWrapper.setFlexShrinkInt(1)

        val dividerWrapper = infoRow.addViewChild(dividerView)
        dividerWrapper.setLeftMargin(12.dp)
        dividerWrapper.setRightMargin(12.dp)
        // This width is passed as 1 with no dp conversion, unlike the other sizes.
        dividerWrapper.setWidth(1)
        dividerWrapper.setHeight(22.dp)

        val valueWrapper = infoRow.addViewChild(valueView)
        valueWrapper.setHeight(38.dp)
        valueWrapper.setFlexShrinkInt(0)
    }
}
