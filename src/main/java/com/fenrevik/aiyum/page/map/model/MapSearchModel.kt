package com.fenrevik.aiyum.page.map.model

import androidx.lifecycle.MutableLiveData
import com.fenrevik.aiyum.data.map.MapFrameDTO

/**
 * State shared by a map page and its search overlay, shop gallery and tab bar: the pins, the
 * selected pin, the frame's search hint, suggestions and tabs, and the search history.
 */
class MapSearchModel {
    /** Pins shown on the map. */
    val pins: MutableLiveData<List<MapPinState>> = MutableLiveData(emptyList())

    /** Pins the gallery lists when a page filters them itself. */
    val filter: MutableLiveData<List<MapPinState>> = MutableLiveData(emptyList())

    /** The selected pin, or null. */
    val selectedPin: MutableLiveData<MapPinState?> = MutableLiveData()

    /** The pin the camera last focused, kept while the selection is cleared. */
    var focusedPin: MapPinState? = null

    /** The picked search result: a MapItem, a MapSuggestion or a MapPinItemBuilder; null clears it. */
    val selectedResult: MutableLiveData<Any?> = MutableLiveData()

    val searchHint: MutableLiveData<String> = MutableLiveData("")
    val searchHistory: MutableLiveData<List<String>> = MutableLiveData(emptyList())
    val deleteMode: MutableLiveData<Boolean> = MutableLiveData(false)

    var channels: List<String> = emptyList()
    var suggestions: List<MapItem> = emptyList()
    var tabs: List<MapTabModel> = emptyList()
    val visibleTabs: MutableLiveData<List<MapTabModel>> = MutableLiveData(emptyList())
    val selectedTabs: MutableLiveData<List<MapTabModel>> = MutableLiveData(emptyList())

    /** Totals of the last recommendation page. */
    var pageIndex: Int = 0
    var suggestionIndex: Int = 0

    /**
     * Selects [pin] (null clears the selection). Unless [force] is set, selecting the pin that is
     * already selected changes nothing.
     */
    fun selectPin(pin: MapPinState?, force: Boolean = false, autoScroll: Boolean = true) {
        if (!force && selectedPin.value === pin) return
        if (pin != null) focusedPin = pin
        selectedPin.value = pin
    }

    /** Fills the hint, suggestions and tabs from a map frame. */
    fun applyFrame(dto: MapFrameDTO) {
        searchHint.value = dto.searchPlaceholder ?: ""
        channels = dto.recommendChannels.orEmpty()
        suggestions = dto.searchSuggestions.orEmpty().filterNotNull().map { MapItem.fromDto(it) }
        tabs = dto.tabs.orEmpty().filterNotNull().map { MapTabModel.fromDto(it) }
        visibleTabs.value = tabs
    }

    /** Adds a keyword to the front of the search history, without duplicates. */
    fun addHistory(keyword: String) {
        if (keyword.isBlank()) return
        searchHistory.value = listOf(keyword) + searchHistory.value.orEmpty().filter { it != keyword }
    }

    /** Clears the search history and leaves delete mode. */
    fun deleteAll() {
        searchHistory.value = emptyList()
        deleteMode.value = false
    }
}
