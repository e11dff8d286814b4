/*
 * Holds nullable POI name, string coordinates, address and top image URL list.
 */
package com.fenrevik.aiyum.data.addrestaurant

data class RegisterPoiRequest(
    val poiName: String? = null,
    val poiLat: String? = null,
    val poiLng: String? = null,
    val address: String? = null,
    val poiTopImgUrls: List<String>? = null
)
