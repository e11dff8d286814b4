/*
 * Fetches hot cities, treating a null response as an empty list, and copies them to the search
 * view, the picker and its grid adapter; the label is shown only when the list has entries.
 */
package com.fenrevik.aiyum.page.citysearch

import android.view.View
import com.fenrevik.aiyum.extension.awaitCallSafely

internal suspend fun CitySearchView.loadHotCities() {
    val response = citySearchService.getHotCities().awaitCallSafely()
    val data = response ?: emptyList()
    hotCities = data
    contentView.apply {
        hotCities = data
        hotCityAdapter.apply {
            hotCities = data
            notifyDataSetChanged()
        }
        hotCitiesLabel.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
        // The posted rebind runs after pending layout, by which time the picker may have its
        // measured width.
        post { hotCityAdapter.notifyDataSetChanged() }
    }
}
