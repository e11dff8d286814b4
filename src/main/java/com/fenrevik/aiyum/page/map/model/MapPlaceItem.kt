package com.fenrevik.aiyum.page.map.model

import com.fenrevik.aiyum.model.PlaceInfo

/**
 * A place picked from the map search (a spot with coordinates rather than a shop).
 */
class MapPlaceItem(
    id: String = "",
    name: String = "",
    latitude: Double = 0.0,
    longitude: Double = 0.0
) : PlaceInfo(id = id, name = name, latitude = latitude, longitude = longitude)
