package com.fenrevik.aiyum.page.map.component

/**
 * The map page a shared component (shop gallery, POI card) is shown on.
 */
enum class MapPageType {
    MAP,
    INTIMATE,
    PERSONAL,
    CATEGORY,
    ALBUM
}
