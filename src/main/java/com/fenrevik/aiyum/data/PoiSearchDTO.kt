package com.fenrevik.aiyum.data

/**
 * A restaurant in POI search results (note publishing, album restaurant search). Two results are
 * equal when all their fields are, which is how a selection is matched.
 */
data class PoiSearchDTO(
    var poiId: String? = null,
    var poiName: String? = null,
    var poiImg: String? = null,
    var category: String? = null,
    var categoryIcon: String? = null,
    var location: String? = null,
    var distance: String? = null,
    var avgPrice: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var poiInteractionInfo: PoiInteractionDTO? = null
)
