package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.model.PoiType

/** A shop is a POI with its own page. */
fun PoiType.isPoi(): Boolean = this == PoiType.SHOP

/** Areas and work places are shown by their location rather than as a shop. */
val PoiType.hasLocation: Boolean
    get() = this == PoiType.LOCATION || this == PoiType.WORK_PLACE

/** Areas and clusters hold several POIs, which open as a list. */
fun PoiType.showsPoiList(): Boolean = this == PoiType.LOCATION || this == PoiType.CLUSTER

/** The pin type for the category type the server sends ("shop", "area", ...); unknown is NONE. */
fun poiTypeOf(value: String?): PoiType = when (value?.lowercase()) {
    "shop" -> PoiType.SHOP
    "area", "location" -> PoiType.LOCATION
    "workplace", "work_place" -> PoiType.WORK_PLACE
    "baseinfo", "base_info" -> PoiType.BASE_INFO
    "cluster" -> PoiType.CLUSTER
    else -> PoiType.NONE
}

/** An area pin (a place rather than a shop). */
fun PoiType.isArea(): Boolean = this == PoiType.LOCATION || this == PoiType.WORK_PLACE
