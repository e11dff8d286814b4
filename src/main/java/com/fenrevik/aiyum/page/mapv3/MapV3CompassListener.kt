/*
 * Stores each compass heading on the map activity. Only when the heading moves between below 180
 * and 180 or above does it flip the pin avatar or, with no avatar, re-show the selected cluster
 * marker's info window.
 */
package com.fenrevik.aiyum.page.mapv3

class MapV3CompassListener(
    val activity: MapV3Activity,
) : com.sankuai.meituan.mapsdk.maps.business.a {

    override fun onCompassChanged(f: Float) {
        val self = activity
        self.heading = f
        // upperHalf 未变化时直接返回，不更新 marker
        val newUpper = f < 180f
        if (self.upperHalf == newUpper) return
        self.upperHalf = newUpper
        self.pinAvatar?.flipForHeading(self.heading)
            ?: run { val h = self.markerHolders[self.selectedKey]; val m = h?.clusterMarker; if (m != null) { m.hideInfoWindow(); m.showInfoWindow() } }
    }
    override fun onCompassAccuracyChange(i: Int) = Unit
}
