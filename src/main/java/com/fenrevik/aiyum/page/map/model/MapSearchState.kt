/*
 * Holds the map search state: plain query and hint strings, plus LiveData for the live query,
 * status, result pins and suggestions, each seeded at construction.
 */
package com.fenrevik.aiyum.page.map.model

import androidx.lifecycle.MutableLiveData

/**
 * State of search
 */
class MapSearchState(
    var query: String = "",
    var hint: String = "",
    var queryLive: MutableLiveData<String> = MutableLiveData(),
    var status: MutableLiveData<SearchState> = MutableLiveData(),
    var results: MutableLiveData<List<MapPinItemBuilder>> = MutableLiveData(),
    var suggestions: MutableLiveData<List<MapSuggestion>> = MutableLiveData()
) {
    /**
     * postValue hands the values to the main thread later, so reading them right after
     * construction may still give null.
     */
    init {
        queryLive.postValue("")
        status.postValue(SearchState.STANDBY)
        results.postValue(emptyList())
        suggestions.postValue(emptyList())
    }
}
