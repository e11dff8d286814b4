package com.fenrevik.aiyum.page.map.model

import androidx.lifecycle.t

/**
 * State of search
 */
class MapSearchState(
    var query: String = "",
    var queryLive: t<String> = t(),
    var status: t<SearchState> = t(),
    var results: t<List<MapPinItemBuilder>> = t(),
    var suggestions: t<List<MapSuggestion>> = t()
) {
    /**
     * Each holder gets its starting value here: an empty query, STANDBY, and empty lists.
     */
    init {
        queryLive.j("")
        status.j(SearchState.STANDBY)
        results.j(emptyList())
        suggestions.j(emptyList())
    }
}
