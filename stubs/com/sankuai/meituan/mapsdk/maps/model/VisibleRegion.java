/** Stand-in for the maker's map SDK VisibleRegion: the four corners and bounds of the visible map. */
package com.sankuai.meituan.mapsdk.maps.model;

public final class VisibleRegion {
    public final LatLng nearLeft;
    public final LatLng nearRight;
    public final LatLng farLeft;
    public final LatLng farRight;
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
        this.latLngBounds = latLngBounds;
    }

    public VisibleRegion(com.sankuai.meituan.mapsdk.core.VisibleRegionImpl region) {
        this(region.nearLeft, region.nearRight, region.farLeft, region.farRight, region.latLngBounds);
    }

    public LatLngBounds getLatLngBounds() {
        return latLngBounds;
    }
}
