/*
 * Sets up a vertically centred row, 10dp below the element before it, holding the supplied flex
 * layout and then a label 10dp to its right. Both are 40dp high, so they line up on one band.
 */
package com.fenrevik.aiyum.page.search.adapter

import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexColumnLayout
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

internal class FlexTitleRowLayout(
    private val flexLayout: FlexColumnLayout,
    private val labelView: TextView
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.withRowDirection()
        flex.withTopMargin(SizeUtils.dp(10))
        flex.withAlignItemsCenter()

        flex.addFlexChild(flexLayout).withHeight(SizeUtils.dp(40))

        val labelFlex = flex.addViewChild(labelView)
        labelFlex.setLeftMargin(SizeUtils.dp(10))
        labelFlex.setHeight(SizeUtils.dp(40))
    }
}
