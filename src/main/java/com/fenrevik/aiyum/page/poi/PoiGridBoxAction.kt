package com.fenrevik.aiyum.page.poi

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.data.PoiTagDTO
import kotlin.jvm.internal.Ref

class PoiGridBoxAction(
    private val gridAdapter: PoiTagPanel,
    private val position: Int
) : (FlexLayoutBuilder) -> Unit {
    override fun invoke(box: FlexLayoutBuilder) {
        val index = Ref.IntRef()
        // This loop never advances index. It is shared by reference with PoiTagRowBinder, so the
        // loop ends only when that action moves index.element forward.
        while (index.element < gridAdapter.tags.size) {
            val tag = Ref.ObjectRef<PoiTagDTO>()
            tag.element = gridAdapter.tags[index.element]

            val cell = box.addNewFlexChild()
            cell.withRowDirection()
            cell.withAlignItemsCenter()
            cell.withHeight(SizeUtils.dp(42))
            // The bottom margin is the position value as given, not converted from dp.
            cell.withBottomMargin(position)

            PoiTagRowBinder(gridAdapter, tag, position, index).invoke(cell)
        }
    }
}
