/** Stand-in for the maker's map SDK MapLocation: a location fix handed to the my-location layer. */
package com.sankuai.meituan.mapsdk.maps.model;

public interface MapLocation {
    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    float getBearing();

    float getSpeed();
}
