/*
 * Predicate matching history items by exact latitude and longitude equality, so 31.2 does not
 * match 31.2000001.
 */
package com.fenrevik.aiyum.page.locationselection

/**
 * 按经纬度匹配历史点。
 */
class LatLngMatcher(
    private val lat: Double,
    private val lng: Double
) : (LocationHistory.HistoryItem) -> Boolean {
    override fun invoke(p1: LocationHistory.HistoryItem) = p1.latitude == lat && p1.longitude == lng
}
