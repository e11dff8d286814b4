/*
 * Two callbacks share one function type. Kind 0 takes the album list from the view model and
 * refreshes the sort bar's count and buttons. Any other kind places two text views in a flex row.
 * `target` and `view` are cast to the types each branch expects.
 */
package com.fenrevik.aiyum.page.album.component

import android.view.View
import android.widget.TextView

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel
import com.fenrevik.aiyum.page.album.model.AlbumMode

// Shared callback; kind selects which owner's action runs.
class UpdateFunction(val target: Any, val view: View, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val model = target as AlbumPageViewModel
                val sortBar = view as RestaurantSortBar
                // Outside editing mode the list is ignored, and a null list counts as 0, so the
                // count text and the sort and add buttons all receive 0.
                if (model.mode == AlbumMode.EDITING) {
                    val size = (p1 as List<*>?)?.size ?: 0
                    sortBar.updateCountText(size)
                    sortBar.updateSortAndAddButtons(size)
                }
            }
            else -> {
                val titleText = target as TextView
                val subText = view as TextView
                (p1 as FlexLayoutBuilder).run{
                    withRowDirection()
                    withAlignItemsCenter()
                    withTopMargin(SizeUtils.scale(10))
                    addViewChild(titleText).apply {
                        setHeight(SizeUtils.scale(40))
                        setRightMargin(SizeUtils.scale(10))
                    }
                    addViewChild(subText).setHeight(SizeUtils.scale(40))
                }
            }
        }
    }
}
