package com.fenrevik.aiyum.model

/**
 * Kind of a map pin. The map pages route on the ordinal: SHOP (0) opens the shop gallery,
 * LOCATION (1) and WORK_PLACE (2) the single place card.
 */
enum class PoiType {
    SHOP,
    LOCATION,
    WORK_PLACE,
    BASE_INFO,
    CLUSTER,
    NONE
}
