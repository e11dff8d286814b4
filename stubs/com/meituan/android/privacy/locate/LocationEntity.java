/** Stand-in for the privacy SDK's stored form of a location fix (what the disk cache writes as JSON). */
package com.meituan.android.privacy.locate;

import com.meituan.android.common.locate.MtLocation;

public final class LocationEntity {
    public String provider;
    public double lat;
    public double lng;
    public float acc;
    public long time;

    public static LocationEntity toEntity(MtLocation location) {
        if (location == null) {
            return null;
        }
        LocationEntity entity = new LocationEntity();
        entity.provider = location.getProvider();
        entity.lat = location.getLatitude();
        entity.lng = location.getLongitude();
        entity.acc = location.getAccuracy();
        entity.time = location.getTime();
        return entity;
    }

    public MtLocation toLocation() {
        android.location.Location location = new android.location.Location(provider == null ? "cache" : provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(acc);
        location.setTime(time);
        return new MtLocation(location);
    }
}
