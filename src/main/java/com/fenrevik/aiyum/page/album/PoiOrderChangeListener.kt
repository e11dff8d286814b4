/*
 * Applies a reordered POI list from PoiOrderDialog by posting it to the view model's pois,
 * refreshing the whole adapter and logging the new count.
 */
package com.fenrevik.aiyum.page.album

import com.fenrevik.aiyum.foundation.log.LogHelper
import com.fenrevik.aiyum.page.album.model.AlbumPoiModel

internal class PoiOrderChangeListener(private val activity: AlbumActivity) : PoiOrderDialog.OnPoiOrderChangedListener {
    override fun onPoiOrderChanged(newOrder: List<AlbumPoiModel>) {
        // If viewModel or pois is null, the list is dropped but the adapter still refreshes.
        activity.viewModel?.pois?.postValue(newOrder)
        activity.adapter.notifyDataSetChanged()
        LogHelper.log(null, "排序已更新，POI数量: " + newOrder.size)
    }
}
