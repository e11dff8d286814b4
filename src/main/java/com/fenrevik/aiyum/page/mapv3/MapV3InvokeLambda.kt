/*
 * Dispatches one of five callbacks by caseIndex, casting receiver and the argument to the types
 * each case needs. Case 0 reacts to a pin selection on the map activity, updating visit order,
 * cards, sheets and camera. Case 1 lays out a content, image and action row. Case 2 rebuilds the
 * tab bar from a tab list while keeping selections. Case 3 removes a tab from the personal food
 * map and persists the rest. The last case compares two dining mates. Only the last case returns a
 * Boolean; the others return Unit.
 */
package com.fenrevik.aiyum.page.mapv3

import android.view.View
import android.widget.LinearLayout
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory
import com.sankuai.meituan.mapsdk.maps.model.LatLng
import com.fenrevik.aiyum.data.DiningMateDTO
import com.fenrevik.aiyum.data.map.MapTabDTO
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.foundation.common.VibrationHelper
import com.fenrevik.aiyum.foundation.size.SizeUtils
import com.fenrevik.aiyum.page.album.DeferredTask
import com.fenrevik.aiyum.page.album.map.ViewActionRunnable
import com.fenrevik.aiyum.page.map.model.MapPinState
import com.fenrevik.aiyum.page.map.model.isArea
import com.fenrevik.aiyum.page.map.model.MapTabModel
import com.fenrevik.aiyum.page.me.map.PersonalFoodMapActivity
import com.fenrevik.aiyum.page.mapv3.component.ImageLoadHolder
import com.fenrevik.aiyum.page.mapv3.component.SpoonTabBar

class MapV3InvokeLambda(
    val receiver: Any?,
    val caseIndex: Int,
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        when (caseIndex) {
            0 -> {
        val activity = receiver as MapV3Activity
        val state = p1 as MapPinState?
        if (state == null) {
            activity.visitOrder.clear()
        } else {
            val poiId = state.poi.id
            // Blank ids and re-selecting the already selected poi do not bump the counter. For
            // example, with visitCounter 4, selecting a new poi stores that id with 5.
            if (!poiId.isBlank() && poiId != activity.selectedKey) {
                activity.visitOrder[poiId] = ++activity.visitCounter
            }
            activity.trimVisitOrder()
        }
        // Runs with the same state, including null, before the cards and sheets react.
        activity.updateSelectedPin(state)
        if (state == null) {
            activity.hideDetailCard()
            activity.setSheetExpanded(false)
            activity.refreshRelocateButton()
        } else {
            VibrationHelper.vibrate(2)
            // Area pins show the poi list sheet instead of the detail card.
            if (state.poiType.isArea()) {
                activity.hideDetailCard()
                activity.showPoiListSheet()
                activity.setSheetExpanded(false)
            } else {
                // While detailCardLocked is set, the detail card is left untouched, but the sheet
                // is still collapsed below.
                if (!activity.detailCardLocked) {
                    activity.poiListSheet.visibility = View.GONE
                    activity.setSheetExpanded(false)
                    activity.refreshRelocateButton()
                    // A hidden card is revealed with a 300 ms slide and fade, running
                    // PoiCardRevealTask at the start. A card already showing is rebound in place
                    // to the new state and the current center.
                    if (activity.poiDetailCard.visibility == View.GONE) {
                        activity.poiDetailCard.animate().withStartAction(PoiCardRevealTask(activity, state)).translationY(0f).alpha(1f)
                            .setDuration(300).withEndAction(ViewActionRunnable(activity, 2))
                            .start()
                    } else {
                        activity.poiDetailCard.bind(state, activity.currentCenter())
                        activity.poiDetailCard.post(DeferredTask(activity, 2))
                    }
                }
                activity.setSheetExpanded(false)
            }
            activity.pinSelected = true
            activity.areaSelected = state.poiType.isArea()
            val poi = state.poi
            val latLng = LatLng(poi.latitude, poi.longitude)
            // 优先使用待定半径，其次使用 POI 自带的半径，非正数视为无效
            val radius = activity.pendingRadius?.takeIf { it > 0 } ?: state.poi.radius.takeIf { it > 0 }
            activity.pendingRadius = null
            // Only area pins with a valid radius fit the camera to the area; all other pins just
            // recenter on the point.
            if (radius != null && state.poiType.isArea()) {
                activity.currentRadius = radius
                activity.moveCameraToArea(latLng, radius)
            } else {
                // With no camera position, focusZoom stands in as the current zoom, so the camera
                // only pans. For example, zoom 12 with focusZoom 15 zooms in to 15, while zoom 17
                // keeps 17.
                val zoom = activity.map.cameraPosition?.zoom ?: activity.focusZoom
                val focusZoom = activity.focusZoom
                val update = if (zoom < focusZoom) CameraUpdateFactory.newLatLngZoom(latLng, focusZoom)
                    else CameraUpdateFactory.newLatLng(latLng)
                activity.cameraAnimating = true
                activity.map.animateCamera(update, 300L, null)
            }
            activity.refreshRelocateButton()
        }
            }
            1 -> {
        val holder = receiver as ImageLoadHolder
        // Content takes the remaining width and may shrink. The 40 dp image and the action keep
        // their size, each placed 12 dp after the view before it.
        val flex = p1 as FlexLayoutBuilder
        val content = flex.addViewChild(holder.contentView)
        content.setFlexGrow(1f)
        content.setFlexShrink(1f)
        val image = flex.addViewChild(holder.imageView)
        val imageSize = SizeUtils.dp(40)
        image.setWidthHeight(imageSize, imageSize)
        image.setLeftMargin(SizeUtils.dp(12))
        image.setFlexShrink(0f)
        val action = flex.addViewChild(holder.actionView)
        action.setLeftMargin(SizeUtils.dp(12))
        action.setFlexShrink(0f)
            }
            2 -> {
        val tabBar = receiver as SpoonTabBar
        val tabs = (p1 as List<MapTabModel>?) ?: emptyList<MapTabModel>()
        // 记住重建前已选中的 tab，重建后恢复选中状态
        val selectedIds = tabBar.selectedTabViews.map { it.tabModel.key }.toSet()
        tabBar.tabContainer.removeAllViews()
        tabBar.tabs.clear()
        tabBar.selectedTabViews.clear()
        tabs.forEachIndexed { index, model ->
            val tab = SpoonTabBar.SpoonTabView(tabBar.context)
            tab.tabModel = model
            val isSpoon = SpoonTabBar.isSpoonModel(model)
            tab.arrowView.visibility = if (isSpoon) View.VISIBLE else View.GONE
            tab.reset()
            // Only non-spoon tabs get their title text from the model.
            if (isSpoon) {
                tab.updateContentLayout()
            } else {
                if (SpoonTabBar.isSpoonModel(tab.tabModel)) {
                    tab.updateContentLayout()
                } else {
                    tab.titleView.text = tab.tabModel.title
                    tab.updateContentLayout()
                }
                tab.updateContentLayout()
            }
            tab.loadAvatar()
            tab.isClickable = true
            tab.setOnClickListener(com.meituan.android.yoda.fragment.TaggedClickListener(tabBar, tab, 5))
            tabBar.tabs.add(tab)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SpoonTabBar.tabHeight)
            // Tabs after the first are spaced 16 dp apart, and all tabs share
            // SpoonTabBar.tabHeight.
            if (index > 0) {
                params.leftMargin = SizeUtils.dp(16)
            }
            tabBar.tabContainer.addView(tab, params)
            // A rebuilt tab is reselected when its key was selected before. Keys missing from the
            // new list are dropped, and duplicate keys are all reselected.
            if (selectedIds.contains(model.key)) {
                tab.setTabSelected(true)
                tabBar.selectedTabViews.add(tab)
            }
        }
        // Runs once after all tabs are rebuilt, even when the selection did not change.
        tabBar.notifySelectedTabsChanged()
        val spoonTab = tabBar.findSpoonTab()
        if (spoonTab != null) {
            val subtitle = tabBar.spoonTabAvatar
            // A null or blank spoonTabAvatar clears the spoon tab's avatar URL before it is
            // reloaded.
            spoonTab.avatarUrl = if (subtitle != null && !subtitle.isBlank()) subtitle else null
            spoonTab.loadAvatar()
        }
            }
            3 -> {
        val activity = receiver as PersonalFoodMapActivity
        val dto = p1 as MapTabDTO
        // Removes every tab with the same key, re-renders the tabs and then persists the remaining
        // list.
        activity.tabs = activity.tabs.filter { it.key != dto.key }
        activity.renderTabs(false)
        activity.persistTabs()
            }
            else -> {
        val mate = receiver as DiningMateDTO
        val dto = p1 as DiningMateDTO
        // Two mates match when their yumUserId values are equal.
        return dto.yumUserId == mate.yumUserId
            }
        }
        return Unit
    }
}
