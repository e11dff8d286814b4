/*
 * Presents an Android Location to the map SDK as a MapLocation whose bearing is replaced by a
 * given value, such as a compass heading. Every other getter reads the wrapped location at call
 * time, so later changes to that object show through.
 */
package com.fenrevik.aiyum.page.addrestaurant;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

public final class LocationWithBearing implements MapLocation {

    public final Location location;

    public final float bearing;

    public LocationWithBearing(Location location, float bearing) {
        this.location = location;
        this.bearing = bearing;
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
        // The bearing is the one passed to the constructor, never the wrapped location's own
        // bearing.
        return this.bearing;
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
