/*
 * Applies a new spoon selection on the map. It stores the selection, updates the spoon filter and
 * tab bar, syncs the selected tabs, then redraws the pins and closes the detail view and list
 * sheet.
 */
package com.fenrevik.aiyum.page.mapv3

import com.fenrevik.aiyum.page.mapv3.component.EatRouteMode as MapV3SpoonSelection

/**
 * Handles a change of the spoon selection on the map.
 */
class SpoonSelectionHandler(private val activity: MapV3Activity) : (MapV3SpoonSelection) -> Unit {
    override fun invoke(selection: MapV3SpoonSelection) {
        activity.run {
            selectedSpoon = selection
            refreshSpoonFilter()
            tabBar.updateStrategyViewController(selection)

            tabBar.setSpoonTabSelected(selection.isValidCount)

            // Clearing to UnselectedOption leaves searchModel.selectedTabs as it was.
            if (selection != MapV3SpoonSelection.UnselectedOption) {
                searchModel.selectedTabs.setValue(tabBar.selectedTabs)
            }

            refreshPins()
            resetDetailSelection()
            poiListSheet?.dismiss()
        }
    }
}
