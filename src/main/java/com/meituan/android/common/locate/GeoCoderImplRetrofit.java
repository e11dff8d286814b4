/*
 * Returns an address for a location, first looking for a stored address under a nearby cached key
 * in AddressCache and otherwise asking the configured GeoCoder.
 */
package com.meituan.android.common.locate;

import com.meituan.android.common.locate.geo.GeoCoder;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.IOException;
import java.util.Objects;

@Deprecated
public final class GeoCoderImplRetrofit {

    @Deprecated
    public GeoCoderImplRetrofit() {
        GeoCoder geoCoder = GeoCoder.GeoCoderConfig2.geoCoder;
    }

    @Deprecated
    public final android.location.Address getAddress(MtLocation location) throws IOException {
        GeoCoder geoCoder = GeoCoder.GeoCoderConfig2.geoCoder;
        // Fails with NullPointerException when no GeoCoder is configured, even before the
        // null-location check.
        Objects.requireNonNull(geoCoder);
        android.location.Address address = null;
        if (location == null) {
            LogUtils.log("GeoCoderImplRetrofit getAddress location is null");
            return null;
        }
        // The singleton's monitor guards the scan and the HashMap read; the geocode call runs
        // after the lock is released.
        synchronized (AddressCache.getInstance()) {
            AddressCache.LocationKey key = new AddressCache.LocationKey(location);
            for (AddressCache.LocationKey cachedKey : AddressCache.pendingKeys) {
                if (!key.equals(cachedKey)) {
                    continue;
                }
                try {
                    // Uses the listed key that matched; a value that is not an Address fails the
                    // cast and goes to reportException, which may rethrow.
                    address = (android.location.Address) AddressCache.cache.get(cachedKey);
                } catch (Exception e) {
                    ExceptionReportUtils.reportException(AddressCache.class.getName(), e);
                }
                break;
            }
        }
        if (null == address) {
            address = geoCoder.geocode(location);
        }
        return address;
    }
}
