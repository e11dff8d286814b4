/*
 * Dispatches a one-argument callback to one of five handlers chosen by caseIndex. The album-create
 * case stores the new description and recomputes the action button, and the filter case forwards a
 * clicked item to its adapter. The preview case returns a Boolean saying whether the given index
 * is the current one. The remaining two cases lay out card views in a FlexLayoutBuilder, and all
 * cases except the preview check return Unit.
 */
package com.fenrevik.aiyum.page.album.create

import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.map.AlbumFilterAdapter
import com.fenrevik.aiyum.page.album.model.FilterItem
import com.fenrevik.aiyum.page.feed.ImagePreviewActivity
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.poi.PoiCardView

/** Handles one argument for [target], with the handling selected by [caseIndex]. */
class AlbumCreateConsumer(
    val target: Any,
    val caseIndex: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val instance = target as AlbumCreateActivity
                val desc = p1 as String
                instance.albumDescription = desc
                instance.updateActionButton()
            }
            1 -> {
                val instance = target as AlbumFilterAdapter
                val filter = p1 as FilterItem
                instance.onItemClick(filter)
            }
            2 -> {
                val instance = target as ImagePreviewActivity
                // True only on an exact match; for example, argument 3 with currentIndex 3 returns
                // true.
                return (p1 as Int) == instance.currentIndex
            }
            3 -> {
                val instance = target as PoiCardComponent
                val flex = p1 as FlexLayoutBuilder
                val icon = flex.addViewChild(instance.iconView)
                val iconSize = SizeUtils.toPx(52)
                // The icon is a 52 by 52 square after px conversion, and its label follows with a
                // 4-unit left margin.
                icon.setWidthHeight(iconSize, iconSize)
                flex.addViewChild(instance.iconLabelView).setLeftMargin(SizeUtils.toPx(4))
            }
            else -> {
                val instance = target as PoiCardView
                val row = p1 as FlexLayoutBuilder
                row.addFlexChild(instance.rowStartView)
                row.addViewChild(instance.rowEndView)
            }
        }
        return Unit
    }
}
