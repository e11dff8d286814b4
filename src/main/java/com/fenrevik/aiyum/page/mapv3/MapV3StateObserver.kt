/*
 * Reacts to a change of the map's selected item, which may be null, a MapItem, a MapSuggestion or
 * a MapPinItemBuilder. Every change refreshes the pins, clears the spoon selection and unchecks
 * the tab bar. Null also wipes focus, the selection polygon, the selected pin and pending state,
 * and restores all tabs. The typed branches then hide category tabs, or open the POI list sheet
 * and focus the matching POI. A null outside HOME mode finally switches the mode layout.
 */
package com.fenrevik.aiyum.page.mapv3

import androidx.lifecycle.Observer
import com.fenrevik.aiyum.page.map.model.MapItem
import com.fenrevik.aiyum.page.map.model.showsPoiList
import com.fenrevik.aiyum.page.map.model.MapPinItemBuilder
import com.fenrevik.aiyum.page.map.model.MapSuggestion
import com.fenrevik.aiyum.page.map.model.MapTabModel
import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode as MapV3SpoonSelection

/**
 * 状态变更监听器
 */
class MapV3StateObserver(private val activity: MapV3Activity) : Observer<Any?> {

    override fun onChanged(pinOrSuggestionOrStateName: Any?) {
        // Null means the selection was cleared, so all focus state is reset before the pins are
        // redrawn below.
        if (pinOrSuggestionOrStateName == null) {
            activity.run {
                searchModel.focusedPin = null
                selectionPolygon?.remove()
                selectionPolygon = null
                searchModel.visibleTabs.setValue(searchModel.tabs)
                searchModel.selectPin(null, true)
                updateSelectedPoi(null)
                activeFilterKey = null
                focusedSubPoiCount = null
                pendingFocus = null
            }
        }
        activity.refreshPins()
        // Any change, whatever its type, drops the spoon choice back to UnselectedOption.
        activity.selectedSpoon = MapV3SpoonSelection.UnselectedOption
        // Uncheck every checked tab of the tab bar
        val tabBar = activity.tabBar
        if (tabBar.selectedTabViews.isNotEmpty()) {
            // A copy is iterated because unchecking may change selectedTabViews. Listeners are
            // only notified when something was checked.
            tabBar.selectedTabViews.toList().forEach { it.setTabSelected(false) }
            tabBar.selectedTabViews.clear()
            tabBar.notifySelectedTabsChanged()
        }

        when {
            // Only the first matching type branch runs; a non-null value of any other type gets
            // just the common reset above.
            pinOrSuggestionOrStateName is MapItem -> {
                activity.run {
                    activeFilterKey = null
                    when (pinOrSuggestionOrStateName.type) {
                        MapItem.Type.POI -> {
                            // Hide category tabs
                            searchModel.visibleTabs.setValue(searchModel.tabs.filter { it.type != MapTabModel.TabType.CATEGORY })
                            resetDetailSelection()
                            poiListSheet.dismiss()
                        }

                        // A pin item opens the list sheet with its title and no subtitle before
                        // focusing its POI.
                        MapItem.Type.PIN -> {
                            val pin = pinOrSuggestionOrStateName
                            poiListSheet?.showList(pin.title, null)
                            focusPoi(pin.poiId, true)
                        }

                        // Category and place items belong to the map page's suggestion list; a
                        // statement without them did nothing for those types.
                        else -> Unit
                    }
                }
            }

            pinOrSuggestionOrStateName is MapSuggestion -> {
                activity.run {
                    val filterKeyValue = pinOrSuggestionOrStateName.option.filters["filterKey"]
                    // A blank or missing filterKey leaves no active filter; "" and " " both give
                    // null.
                    activeFilterKey = filterKeyValue?.takeIf { it.isNotBlank() }
                    searchModel.visibleTabs.setValue(searchModel.tabs.filter { it.type != MapTabModel.TabType.CATEGORY })
                    val locationPoiId = pinOrSuggestionOrStateName.locationPoiId
                    // Without a location POI id nothing can be focused, so the detail selection
                    // and list sheet are closed instead.
                    if (locationPoiId.isNotEmpty()) {
                        focusPoi(pinOrSuggestionOrStateName.locationPoiId, true)
                    } else {
                        resetDetailSelection()
                        poiListSheet.dismiss()
                    }
                }
            }

            pinOrSuggestionOrStateName is MapPinItemBuilder -> {
                activity.run {
                    val pin = pinOrSuggestionOrStateName
                    activeFilterKey = null
                    // Only types for which showsPoiList is true open the sheet. The title falls
                    // back from displayTitle to title, and the subtitle falls back to the type
                    // label. A subPoiCount of 0 is stored as null.
                    if (pin.typeInfo.type.showsPoiList()) {
                        poiListSheet?.showList(pin.displayTitle.ifBlank { pin.title }, pin.subtitle.ifBlank { pin.typeInfo.typeLabel })
                        focusedSubPoiCount = pin.subPoiCount.takeIf { it > 0 }
                    }
                    focusPoi(pin.poiId, true)
                }
            }
        }

        // The layout switch runs last, after all of the state above has been reset.
        if (activity.mode != MapV3Activity.Mode.HOME && pinOrSuggestionOrStateName == null) {
            activity.updateModeLayout(false)
        }
    }
}
