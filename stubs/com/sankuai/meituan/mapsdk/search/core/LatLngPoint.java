/** Stand-in for the maker's map search SDK LatLngPoint: a plain latitude/longitude pair. */
package com.sankuai.meituan.mapsdk.search.core;

import java.io.Serializable;

public class LatLngPoint implements Serializable {
    private final double latitude;
    private final double longitude;

    public LatLngPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngPoint)) return false;
        LatLngPoint p = (LatLngPoint) o;
        return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(latitude, longitude);
    }

    @Override
    public String toString() {
        return "LatLngPoint(" + latitude + ", " + longitude + ")";
    }
}
