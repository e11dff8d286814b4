/** Stand-in for the maker's map SDK MapViewOptions: options a map view is created with. */
package com.sankuai.meituan.mapsdk.maps.model;

public final class MapViewOptions {
    private boolean overseasMap;
    private boolean mapAnimationEnabled = true;

    public MapViewOptions mapAnimationEnabled(boolean enabled) {
        this.mapAnimationEnabled = enabled;
        return this;
    }

    public boolean isMapAnimationEnabled() {
        return mapAnimationEnabled;
    }

    public MapViewOptions useOverseasMap(boolean use) {
        this.overseasMap = use;
        return this;
    }

    public boolean isUseOverseasMap() {
        return overseasMap;
    }
}
