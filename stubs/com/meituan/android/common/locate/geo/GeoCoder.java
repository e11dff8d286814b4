/** Stand-in for the maker's locate SDK geocoder: asks the system Geocoder for the address at a location. */
package com.meituan.android.common.locate.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.meituan.android.common.locate.MtLocation;
import com.ztuni.impl.AppContextProvider;

import java.io.IOException;
import java.util.List;

public final class GeoCoder {

    public static final class GeoCoderConfig2 {
        public static final GeoCoder geoCoder = new GeoCoder();
    }

    public Address geocode(MtLocation location) throws IOException {
        Context context = AppContextProvider.getContext();
        if (location == null || context == null || !Geocoder.isPresent()) {
            return null;
        }
        List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    }
}
