/*
 * Implements one Function1 that branches on kind and casts the held target and the argument to the
 * types that branch expects; a mismatch throws ClassCastException. Kind 0 adds a TextView to a
 * flex builder. Kind 1 refreshes a KnowYouDialog when given true. Kind 2 applies a chosen
 * MapSuggestion to a MapComponent. Any other kind updates a MapV3Activity's bars, sheets and cards
 * to match a new SearchState. Every call returns Unit.
 */
package com.fenrevik.aiyum.page.finduser

import android.view.View
import android.widget.TextView
import com.fenrevik.aiyum.extension.FlexLayoutBuilder
import com.fenrevik.aiyum.page.knowyou.KnowYouDialog
import com.fenrevik.aiyum.page.map.component.MapComponent
import com.fenrevik.aiyum.page.map.model.MapSuggestion
import com.fenrevik.aiyum.page.map.model.SearchState
import com.fenrevik.aiyum.page.mapv3.MapV3Activity

/**
 * Because both the parameter and the result are Any?, the compiler checks no types here, and every
 * branch relies on its casts.
 */
class TargetedInvoker(private val target: Any, private val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val textView = target as TextView
                (p1 as FlexLayoutBuilder).addViewChild(textView)
            }
            1 -> {
                val dialog = target as KnowYouDialog
                val value = p1 as Boolean
                // When the value is false, nothing happens and the dialog keeps whatever loading
                // state it had.
                if (value) {
                    dialog.setLoading(false)
                    dialog.refresh()
                }
            }
            2 -> {
                (target as MapComponent).let {
                    val suggestion = p1 as MapSuggestion
                    it.searchModel.status.value = SearchState.COMPLETE
                    it.searchBar.fillKeyword(suggestion.suggestion)
                    // History records the current query text, not the suggestion text. If
                    // queryLive holds null, nothing is added.
                    it.searchModel.queryLive.value?.let { query -> it.model.addHistory(query) }
                    it.model.selectedResult.value = suggestion
                    // orEmpty ensures the listener always gets a non-null keyword, even when
                    // queryLive is null.
                    val keyword = it.searchModel.queryLive.value.orEmpty()
                    it.onSearchResultSelectedListener?.invoke(keyword, suggestion.suggestion)
                }
            }
            else -> {
                (target as MapV3Activity).let { activity ->
                    val state = p1 as SearchState
                    // The state is stored before the tabBar check, so it is recorded even when the
                    // rest is skipped. The COMPLETE test below reads this stored value back.
                    activity.searchState = state
                    // tabBar 尚未初始化时不做处理
                    val tabBarInitialized = try {
                        activity.tabBar
                        true
                    } catch (e: UninitializedPropertyAccessException) {
                        false
                    }
                    if (tabBarInitialized) {
                        // These three states count as an active search, which hides the tab bar,
                        // the POI detail card, the list sheet and the floating views.
                        if (state == SearchState.READY || state == SearchState.TEXTING || state == SearchState.SELECTING) {
                            activity.isSearchActive = true
                            activity.enterSearchMode()
                            activity.tabBar.visibility = View.GONE
                            activity.poiDetailCard.visibility = View.GONE
                            activity.poiListSheet.visibility = View.GONE
                            activity.setFloatingViewsVisible(false)
                            activity.updateLayout()
                        } else {
                            activity.isSearchActive = false
                            val isHome = activity.currentTab == MapV3Activity.Tab.HOME
                            // Since searchState was just set to state, this is true only on a
                            // non-home tab with the search sheet visible and a state of COMPLETE.
                            val cityListVisible = !isHome &&
                                activity.searchSheet.visibility == View.VISIBLE &&
                                activity.searchState == SearchState.COMPLETE
                            activity.setSearchResultMode(cityListVisible)
                            // The tab bar is visible on home or when the city list shows.
                            // Otherwise it is hidden only while the search sheet is visible. For
                            // example, a non-home tab with the sheet visible and a state other
                            // than COMPLETE gives GONE.
                            val tabBarVisibility = if (!isHome && !cityListVisible) {
                                if (activity.searchSheet.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                            } else {
                                View.VISIBLE
                            }
                            activity.tabBar.visibility = tabBarVisibility
                            val poi = activity.viewModel.selectedPoi.value
                            // A null POI and a POI with an empty poiType are handled the same way.
                            // Only a POI with a non-empty type shows the detail card and hides the
                            // list sheet.
                            when {
                                poi == null -> {
                                    activity.poiDetailCard.visibility = View.GONE
                                    activity.restorePoiListSheet()
                                }
                                poi.poiType.isEmpty() -> {
                                    activity.poiDetailCard.visibility = View.GONE
                                    activity.restorePoiListSheet()
                                }
                                else -> {
                                    activity.poiDetailCard.visibility = View.VISIBLE
                                    activity.poiListSheet.visibility = View.GONE
                                }
                            }
                            // Floating views are hidden in both branches, and updateLayout runs
                            // last, after all visibility changes are made.
                            activity.setFloatingViewsVisible(false)
                            activity.updateLayout()
                        }
                    }
                }
            }
        }
        return Unit
    }
}
