/*
 * Holds a process-wide address cache: pendingKeys lists location keys and cache maps them to
 * addresses, with a lazily built singleton whose monitor the lookup in GeoCoderImplRetrofit locks
 * while reading both. LocationKey reduces a fix to latitude, longitude and accuracy and treats two
 * fixes as the same place within set tolerances.
 */
package com.meituan.android.common.locate;

import com.meituan.android.common.locate.util.LogUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AddressCache {

    private AddressCache() {
    }

    public static final class LocationKey {
        /**
         * A null location still yields a key, with all three values zero, after logging.
         */
        public LocationKey(MtLocation location) {
            if(location == null) {
                LogUtils.log("LocationAddressCache SimpleLoc location is null!");
                this.latitude = 0.0D;
                this.longitude = 0.0D;
                this.accuracy = 0.0F;
            } else {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
                this.accuracy = location.getAccuracy();
            }
        }

        public final int hashCode() {
            return Objects.hash(new Object[]{Double.valueOf(this.latitude), Double.valueOf(this.longitude), Float.valueOf(this.accuracy)});
        }

        public final boolean equals(Object other) {
            if(this == other) {
                return true;
            } else if(other != null && this.getClass() == other.getClass()) {
                AddressCache.LocationKey otherKey = (AddressCache.LocationKey)other;
                // Two keys match when latitude and longitude each differ by under 0.0001 degrees
                // and accuracy by under 10; for example, accuracy 20 matches 29 but not 30.
                return Math.abs(this.latitude - otherKey.latitude) < 0.0001D && Math.abs(this.longitude - otherKey.longitude) < 0.0001D && Math.abs(this.accuracy - otherKey.accuracy) < 10.0F;
            } else {
                return false;
            }
        }

        public final double latitude;
        public final double longitude;
        public final float accuracy;
    }

    public static AddressCache getInstance() {
        // Double-checked locking; the volatile field makes the second check see a fully built
        // instance.
        if(AddressCache.instance == null) {
            synchronized(AddressCache.class) {
                if(AddressCache.instance == null) {
                    AddressCache.instance = new AddressCache();
                }
            }
        }

        return AddressCache.instance;
    }

    public static volatile AddressCache instance = null;
    public static CopyOnWriteArrayList<LocationKey> pendingKeys = new CopyOnWriteArrayList<>();
    public static HashMap cache = new HashMap<>();
}
