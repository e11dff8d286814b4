package com.fenrevik.aiyum.model

/**
 * Kind of a place on the map, read from the category type the server sends ("shop", "area", ...).
 */
enum class PoiType(val value: String) {
    NONE(""),
    SHOP("shop"),
    LOCATION("area"),
    WORK_PLACE("workplace"),
    BASE_INFO("baseinfo"),
    CLUSTER("cluster");

    /** A shop is a POI with its own page. */
    fun isPoi(): Boolean = this == SHOP

    /** Areas and work places are shown by their location rather than as a shop. */
    val hasLocation: Boolean
        get() = this == LOCATION || this == WORK_PLACE

    /** Areas and clusters hold several POIs, which open as a list. */
    fun showsPoiList(): Boolean = this == LOCATION || this == CLUSTER

    companion object {
        @JvmStatic
        fun from(value: String?): PoiType = values().firstOrNull { it.value.equals(value, ignoreCase = true) && it != NONE } ?: NONE
    }
}
