package com.fenrevik.aiyum.page.photopicker

import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils

// Lays out the title and trailing text views of a title row
fun composeTitleRow(titleView: TextView, trailingView: TextView): (FlexLayoutBuilder) -> Unit =
    { titleRow ->
        val title = titleRow.addViewChild(titleView)
        title.setHeight(SizeUtils.dp(44))
        title.setFlexShrinkInt(1)
        val trailing = titleRow.addViewChild(trailingView)
        trailing.setMarginStart2(SizeUtils.dp(8))
        trailing.setHeight(SizeUtils.dp(40))
    }

// Maps an adapter position to the 1-based selection order of its item, 0 when it is not selected
class PhotoPickerFunction(val the: List<PhotoPickerItem>, val activity: PhotoPickerActivity) : (Int) -> Int {
    override fun invoke(position: Int): Int {
        // Positions outside the list map to 0 instead of throwing.
        val item = the.getOrNull(position) ?: return 0
        val selectionIndex = activity.selectedIds.indexOf(item.id)
        // indexOf finds the first match, so the third selected item gives 3, and duplicates report
        // their earliest slot.
        return if (selectionIndex < 0) 0 else selectionIndex + 1
    }
}
