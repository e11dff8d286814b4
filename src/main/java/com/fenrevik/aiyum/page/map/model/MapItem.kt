package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.data.map.MapSuggestionDTO

/**
 * A search suggestion of the map: a category, a place, a POI or a pin.
 */
class MapItem(
    var type: Type = Type.POI,
    var key: String = "",
    var title: String = "",
    var imageUrl: String = "",
    var poiId: String = "",
    var option: MapFilter = MapFilter()
) {
    enum class Type {
        CATEGORY,
        PLACE,
        POI,
        PIN;

        companion object {
            fun from(value: String?): Type = values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: POI
        }
    }

    companion object {
        fun fromDto(dto: MapSuggestionDTO): MapItem = MapItem(
            type = Type.from(dto.type),
            key = dto.key ?: "",
            title = dto.name ?: "",
            imageUrl = dto.icon ?: "",
            poiId = dto.placePoiId ?: "",
            option = MapFilter(filters = dto.recommendFilters ?: emptyMap())
        )
    }
}
