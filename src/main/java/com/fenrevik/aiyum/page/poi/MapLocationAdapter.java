/*
 * Adapts an Android Location to the map SDK's MapLocation. Every getter delegates to the wrapped
 * location except bearing, which comes from the activity.
 */
package com.fenrevik.aiyum.page.poi;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

/**
 * MapLocation 接口适配器 - 将 Android Location 包装为 MapLocation
 */
public final class MapLocationAdapter implements MapLocation {
    public final PoiNavigationActivity activity;
    /**
     * Must be non-null, since each location getter dereferences it.
     */
    public final Location location;

    public MapLocationAdapter(PoiNavigationActivity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public final float getAccuracy() {
        return this.location.getAccuracy();
    }

    @Override
    public final double getAltitude() {
        return this.location.getAltitude();
    }

    @Override
    public final float getBearing() {
        // Read at call time, so a bearing stored by CompassListener after this adapter was built
        // is still returned.
        return this.activity.mapScale;
    }

    @Override
    public final double getLatitude() {
        return this.location.getLatitude();
    }

    @Override
    public final double getLongitude() {
        return this.location.getLongitude();
    }

    @Override
    public final float getSpeed() {
        return this.location.getSpeed();
    }
}
