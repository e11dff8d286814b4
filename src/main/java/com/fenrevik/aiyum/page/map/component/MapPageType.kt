package com.fenrevik.aiyum.page.map.component

/**
 * The map page a shared component (shop gallery, POI card) is shown on. The album map shows its
 * POIs as MAP.
 */
enum class MapPageType {
    MAP,
    INTIMATE,
    PERSONAL,
    CATEGORY
}
