package com.fenrevik.aiyum.page.map.model

/**
 * Filter
 */
class MapFilter(
    var channels: List<String> = emptyList(),
    // map filters
    var filters: Map<String, String> = emptyMap()
)
