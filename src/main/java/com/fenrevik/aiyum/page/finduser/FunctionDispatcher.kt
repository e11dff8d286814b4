/*
 * Implements several one-argument callbacks in one class, with type choosing the behaviour. Cases
 * 0, 3 and 4 fill a FlexLayoutBuilder with views of the target. Case 1 reports a
 * LocationRequestBar result, and case 2 toggles a photo picker item. Any other value opens a POI
 * page from a search result. Target and value are cast without checks in each branch, so a caller
 * that pairs a type with the wrong classes gets a ClassCastException when invoke runs.
 */
package com.fenrevik.aiyum.page.finduser

import com.fenrevik.aiyum.data.search.SearchRelatedPoiDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.portal.PortalLink
import com.fenrevik.aiyum.foundation.portal.YumPortal
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.AlbumUpdateDispatcher
import com.fenrevik.aiyum.page.home.view.LocationRequestBar
import com.fenrevik.aiyum.page.photopicker.PhotoPickerActivity
import com.fenrevik.aiyum.page.photopicker.PhotoPickerItem
import com.fenrevik.aiyum.page.poi.PoiCardComponent
import com.fenrevik.aiyum.page.poi.PoiCardView
import com.fenrevik.aiyum.page.search.SearchResultPoiFragment

/**
 * 按 [type] 分发的多个单参数一次性回调：
 * 布局构建、LocationRequestBar 结果、图片选择、POI 跳转等。
 */
internal class FunctionDispatcher(
    private val target: Any?,
    private val type: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // The else branch handles every type outside 0 to 4, including negative values.
        when (type) {
            0 -> {
                val header = target as FindUserHeaderView
                val builder = value as FlexLayoutBuilder
                // The city label is added before the arrow icon, so the label comes first in the
                // row.
                builder.addViewChild(header.cityLabel)
                builder.addViewChild(header.arrowIcon).apply {
                    setWidthHeight(SizeUtils.dp(22), SizeUtils.dp(22))
                    setLeftMargin(SizeUtils.dp(8))
                }
            }
            1 -> {
                val bar = target as LocationRequestBar
                val retryCount = value as Int
                // Any retry count above zero counts as success, and zero or a negative count runs
                // onFail. A null callback is simply skipped.
                if (retryCount > 0) bar.onSuccess?.run() else bar.onFail?.run()
            }
            2 -> {
                val activity = target as PhotoPickerActivity
                val item = value as PhotoPickerItem
                activity.toggleSelection(item)
            }
            3 -> {
                val comp = target as PoiCardComponent
                val builder = value as FlexLayoutBuilder
                builder.addViewChild(comp.cardImage).apply {
                    setWidthHeight(SizeUtils.dp(52), SizeUtils.dp(52))
                }
                builder.addViewChild(comp.resultLabel).apply {
                    setLeftMargin(SizeUtils.dp(4))
                }
            }
            4 -> {
                val view = target as PoiCardView
                val builder = value as FlexLayoutBuilder
                // Grow and shrink of 1 let this column take the width left after the 52dp image
                // and the share view, and let it give way first when space is short.
                val info = builder.addNewFlexChild().apply {
                    withColumnDirection()
                    withFlexGrowInt(1)
                    withFlexShrinkInt(1)
                }
                // AlbumUpdateDispatcher with type 7 fills the new column before the share view is
                // added after it.
                AlbumUpdateDispatcher(view, 7).invoke(info)
                builder.addViewChild(view.shareView).apply {
                    setAlignSelf(2)
                    setLeftMargin(SizeUtils.dp(20))
                }
            }
            else -> {
                val fragment = target as SearchResultPoiFragment
                val poi = value as SearchRelatedPoiDTO
                // A result without a poiId is ignored and nothing opens.
                val poiId = poi.poiId ?: return
                val link = PortalLink(PortalLink.Route.POI)
                link.addParam(PortalLink.QueryKey.POI_ID, poiId)
                // The refer parameter tags the POI page as opened from search.
                link.addParam(PortalLink.QueryKey.REFER, "search")
                YumPortal.dispatch(fragment.context, link.toUri())
            }
        }
    }
}
