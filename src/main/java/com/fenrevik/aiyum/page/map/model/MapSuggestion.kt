/*
 * Turns a map understanding DTO into a suggestion entry. Missing text and location POI id become
 * empty strings, and the recommended filters are carried into a MapFilter whose channels stay
 * empty.
 */
package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.data.map.MapUnderstandingDTO

class MapSuggestion(
    val suggestion: String = "",
    val locationPoiId: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    var option: MapFilter = MapFilter()
) {
    companion object {
        /**
         * An empty locationPoiId marks a suggestion without a location; MapV3StateObserver focuses
         * a POI only when this id is non-empty.
         */
        fun fromDto(dto: MapUnderstandingDTO): MapSuggestion {
            return MapSuggestion(
                suggestion = dto.suggestion ?: "",
                locationPoiId = dto.location?.poiId ?: "",
                latitude = dto.location?.latitude,
                longitude = dto.location?.longitude,
                option = MapFilter(filters = dto.recommendFilters ?: emptyMap())
            )
        }
    }
}
