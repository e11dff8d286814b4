/*
 * Lays out one suggestion row in this order: the fixed-size icon, a flex column holding the name
 * then the detail, and the fixed-size check icon.
 */
package com.fenrevik.aiyum.page.locationselection

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

class SuggestionItemBinder(
    private val holder: SuggestionAdapter.SuggestionViewHolder,
    private val iconSize: Int,
    private val checkSize: Int
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(flex: FlexLayoutBuilder) {
        flex.addViewChild(holder.icon).apply {
            setWidthHeight(iconSize, iconSize)
            setRightMargin(SizeUtils.toPx(20))
        }
        flex.addNewFlexChild().apply {
            withAlignItemsStretch()
            // Grow and shrink of 1 let the text column take the space the two icons leave and give
            // it back when room runs short.
            setFlexGrowInt(1)
            withFlexShrinkInt(1)
        }.let { col ->
            col.addViewChild(holder.nameView)
            col.addViewChild(holder.detailView)
        }
        flex.addViewChild(holder.checkIcon).apply {
            setWidthHeight(checkSize, checkSize)
            setLeftMargin(SizeUtils.toPx(18))
        }
    }
}
