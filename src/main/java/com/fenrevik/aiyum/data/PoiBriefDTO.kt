/*
 * Holds the nullable brief fields of a point of interest and converts them into the PlaceInfo
 * model.
 */
package com.fenrevik.aiyum.data

import com.fenrevik.aiyum.model.PlaceInfo

/**
 * POI 卡片基础信息
 */
data class PoiBriefDTO(
    var id: String = "",
    var name: String = "",
    var imageUrl: String = "",
    var categoryId: Int? = null,
    var categoryName: String? = null,
    var avgPrice: Int? = null,
    var avgPriceText: String? = null,
    var cityName: String? = null,
    var regionName: String? = null,
    var location: String? = null,
    var distance: Int? = null,
    var distanceText: String? = null,
    var lat: Double? = null,
    var lng: Double? = null
) {
    /**
     * Missing text fields become empty strings and missing coordinates become 0.0. A POI without
     * lat/lng therefore maps to 0.0, 0.0. The numeric categoryId, avgPrice and distance, and the
     * location string, are not carried over; only their text forms are.
     */
    fun toModel(): PlaceInfo {
        return PlaceInfo(
            id = this.id,
            name = this.name,
            image = this.imageUrl,
            category = this.categoryName ?: "",
            price = this.avgPriceText ?: "",
            longitude = this.lng ?: 0.0,
            latitude = this.lat ?: 0.0,
            city = this.cityName ?: "",
            region = this.regionName ?: "",
            distance = this.distanceText ?: "",
        )
    }
}
