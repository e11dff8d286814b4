package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.data.map.MapTabDTO

/**
 * A filter tab of the map page, built from its DTO.
 */
class MapTabModel(
    var key: String = "",
    var title: String = "",
    var iconUrl: String = "",
    var type: TabType = TabType.OTHER,
    var option: MapFilter = MapFilter()
) {
    enum class TabType {
        CATEGORY,
        RELATION,
        OTHER;

        companion object {
            fun from(value: String?): TabType = values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: OTHER
        }
    }

    companion object {
        fun fromDto(dto: MapTabDTO): MapTabModel = MapTabModel(
            key = dto.key ?: "",
            title = dto.name ?: "",
            iconUrl = dto.icon ?: "",
            type = TabType.from(dto.type),
            option = MapFilter(dto.recommendChannels ?: emptyList(), dto.recommendFilters ?: emptyMap())
        )
    }
}
