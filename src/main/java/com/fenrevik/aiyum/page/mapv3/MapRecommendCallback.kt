/*
 * Applies a recommendation response to the map and to the POI list. The response is converted to
 * the legacy form and diffed against the current pins. Pins that are neither in the response nor
 * focused lose their markers. Kept ids reuse their holders, and new ids get fresh markers. The
 * resulting state list feeds model.pins, the counts and changed list cards. Marker syncing is
 * posted to mapView to run later. recommendCall is cleared first on every outcome, and canceled
 * calls change nothing else.
 */
package com.fenrevik.aiyum.page.mapv3

import android.widget.Toast
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions
import com.sankuai.meituan.retrofit2.Call
import com.sankuai.meituan.retrofit2.Response
import com.sankuai.meituan.retrofit2.h
import com.fenrevik.aiyum.data.map.v3.MapV3DTOs
import com.fenrevik.aiyum.extension.createBlankIcon
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.mapv3.component.PoiListSheet

class MapRecommendCallback(private val activity: MapV3Activity) :
    h<MapV3DTOs.RecommendResultDTO> {

    /**
     * recommendCall is released even for canceled calls. A real failure sets poiListEmpty to null,
     * so emptiness is unknown rather than true or false.
     */
    override fun onFailure(call: Call<MapV3DTOs.RecommendResultDTO>, t: Throwable) {
        activity.recommendCall = null
        if (call.isCanceled) return
        activity.poiListEmpty = null
        activity.updateRecommendState()
        Toast.makeText(activity.baseContext, "获取餐厅信息失败，请稍后再试", Toast.LENGTH_LONG).show()
    }

    override fun onResponse(call: Call<MapV3DTOs.RecommendResultDTO>, response: Response<MapV3DTOs.RecommendResultDTO>) {
        activity.recommendCall = null
        if (call.isCanceled) return
        // A null body returns without touching pins, counts or the recommend state.
        val v3Body = response.body() ?: return
        activity.poiListEmpty = v3Body.pinList.isNullOrEmpty()
        if (activity.isPoiListOpen) {
            val isEmpty = activity.poiListEmpty == true
            with(activity.poiListSheet) {
                // The empty state is toggled only when toggling is allowed and the value changed;
                // an unchanged empty result still gets refreshEmptyState.
                if (canToggleEmpty && emptyStateShown != isEmpty) {
                    emptyStateShown = isEmpty
                    setEmptyStateVisible(!isEmpty)
                    refreshEmptyState()
                } else if (isEmpty) {
                    refreshEmptyState()
                }
            }
        }
        val body = v3Body.toLegacyRecommend()
        val model = activity.searchModel
        // 选中点的 id，当前 POI 除外
        val currentFocusedId = model.selectedPin.value?.poi?.id
            .takeIf { it != null && it != activity.selectedPoiId }
        // 当没有新的焦点点时，移除焦点
        if (model.focusedPin == null && currentFocusedId == null) {
            model.selectPin(null, force = false)
        }
        // 移除不需要的点
        val previousIds = model.pins.value?.toList().orEmpty().map { it.poi.id }
        val updatedPins = body.pins?.map(MapPinState::fromPin).orEmpty().toList()
        // Ids to keep: every pin in the response, plus focusedPin and currentFocusedId. For
        // example, old [A,B,C], response [B,D] and focused C give keep {B,D,C}, so only A is
        // removed.
        val keepIds = HashSet<String>().apply {
            addAll(updatedPins.map { it.poi.id })
            model.focusedPin?.poi?.id?.let(::add)
            currentFocusedId?.let(::add)
        }
        // selectedPoiId is never removed, even when the response omits it.
        previousIds.filter { it != activity.selectedPoiId && it !in keepIds }
            .forEach { markerId ->
                // 移除选中点的标记
                if (activity.selectedMarkerHolder?.model?.poi?.id == markerId) {
                    activity.selectedMarkerHolder?.clusterMarker?.remove()
                    activity.selectedMarkerHolder = null
                }
                // Two map entries are cleared: the one under markerKey(markerId) loses its cluster
                // marker, and the one under the raw id loses its secondary marker, its tracking
                // ids and its resources.
                activity.markerHolders.remove(activity.markerKey(markerId))?.clusterMarker?.remove()
                activity.markerHolders.remove(markerId)?.let { holder ->
                    holder.secondaryMarker?.remove()
                    holder.secondaryMarker = null
                    holder.secondaryMarkerInfo = null
                    activity.secondaryMarkerIds.remove(holder.model.poi.id)
                    activity.pendingSecondaryIds.remove(holder.model.poi.id)
                    holder.release()
                }
                activity.markerIds.remove(markerId)
            }
        // Order of the visible lists: the selectedPoiId holder first, then focusedPin, then
        // currentFocusedId if not already listed, then response pins in response order.
        val visibleHolders = mutableListOf<PinMarkerHolder>()
        val visibleStates = mutableListOf<MapPinState>()
        activity.selectedPoiId?.let { activity.markerHolders[it] }?.let {
            visibleHolders.add(it)
            visibleStates.add(it.model)
        }
        model.focusedPin?.let { current ->
            activity.markerHolders[current.poi.id]?.let {
                visibleHolders.add(it)
                visibleStates.add(it.model)
            }
        }
        currentFocusedId?.let { markerId ->
            activity.markerHolders[markerId]?.let { current ->
                if (visibleStates.none { it.poi.id == markerId }) {
                    visibleStates.add(current.model)
                    visibleHolders.add(current)
                }
            }
        }
        val reuseIds = previousIds.filter { it in keepIds }.toSet()
        // Starts at 500 and drops by 1 for each newly created holder only. Three new pins get 500,
        // 499 and 498, while reused holders keep theirs.
        var level = 500f
        // 整理点的状态
        updatedPins.forEach { pin ->
            if (pin.poi.id == currentFocusedId) return@forEach
            val holder = if (pin.poi.id in reuseIds) {
                val activeId = model.selectedPin.value?.poi?.id
                // A reused id gets the new state object and, if it is the selected pin, carries
                // the selection over. If no holder exists, the result is null and the pin is left
                // out of both lists.
                activity.markerHolders[pin.poi.id]?.also { current ->
                    current.model = pin
                    if (activeId == pin.poi.id) {
                        pin.selected.value = true
                        model.selectedPin.value = pin
                    }
                    current.clusterMarker?.setPosition(LatLng(pin.poi.latitude, pin.poi.longitude))
                    activity.refreshMarker(current)
                }
            } else {
                // A new id is recorded in addedIds and markerIds and gets a marker with a blank
                // icon and an always-shown info window.
                activity.addedIds.add(pin.poi.id)
                PinMarkerHolder(pin, level, true)
                    .also { current ->
                        level -= 1f
                        activity.markerIds.add(pin.poi.id)
                        activity.markerHolders[pin.poi.id] = current
                        current.clusterMarker = activity.map.addMarker(
                            MarkerOptions().id(pin.poi.id)
                                .position(LatLng(pin.poi.latitude, pin.poi.longitude))
                                .infoWindowEnable(true)
                                .infoWindowAlwaysShow(true)
                                .infoWindowAllowOverlap(true)
                                .draggable(false)
                                .icon(createBlankIcon())
                        )
                    }
            }
            // Every holder added in this loop ends with upgraded set to true.
            if (holder?.model?.upgraded?.value != true) {
                holder?.model?.upgraded?.value = true
            }
            if (holder?.model != null) visibleStates.add(holder.model)
            holder?.let(visibleHolders::add)
        }
        // Excludes the selectedPoiId holder and pins that fail isPinVisible; computed now but used
        // only by the posted task.
        val markerSyncJob = visibleHolders
            .filter { holder -> holder.model.poi.id != activity.selectedPoiId && activity.isPinVisible(holder.model) }
        // Missing totals default to 0.
        model.pageIndex = body.totalPinCount ?: 0
        model.suggestionIndex = body.totalUserCount ?: 0
        activity.updatePinCounts()
        model.pins.value = visibleStates
        val poiListSheet = activity.poiListSheet
        // The list excludes the selectedPoiId state, although model.pins includes it.
        val listStates = visibleStates.filter { it.poi.id != activity.selectedPoiId }
        // 只刷新卡片状态有变化的列表项
        if (listStates.isNotEmpty() && poiListSheet.items.isNotEmpty()) {
            val cardStates = listStates.associate { state ->
                val badgeCount = maxOf(state.visibleNoteCount, 0)
                state.poi.id to PoiListSheet.CardState(state.selfWished, badgeCount > 0, badgeCount)
            }
            val changedPositions = mutableListOf<Int>()
            // Only items whose poiId has a card state and whose fields differ are updated and
            // notified; other rows are not rebound.
            poiListSheet.items.forEachIndexed { index, item ->
                val cardState = cardStates[item.poiId] ?: return@forEachIndexed
                if (item.flagged != cardState.flagged ||
                    item.hasBadge != cardState.hasBadge ||
                    item.badgeCount != cardState.badgeCount
                ) {
                    item.flagged = cardState.flagged
                    item.hasBadge = cardState.hasBadge
                    item.badgeCount = cardState.badgeCount
                    changedPositions.add(index)
                }
            }
            changedPositions.forEach { poiListSheet.adapter.notifyItemChanged(it) }
        }
        // Posted so the marker sync runs after this callback and the list updates have finished.
        activity.mapView.post(MarkerSyncTask(activity, markerSyncJob, currentFocusedId))
        activity.updateRecommendState()
    }
}
