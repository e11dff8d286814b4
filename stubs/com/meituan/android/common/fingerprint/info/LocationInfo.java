/** Stand-in for the maker's device fingerprint SDK: a cached location (latitude, longitude). */
package com.meituan.android.common.fingerprint.info;

public final class LocationInfo {
    public final double latitude;
    public final double longitude;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
