/** Stand-in for the maker's map SDK LatLngChecker: range checks for coordinates and ids. */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public final class LatLngChecker {
    private LatLngChecker() {
    }

    public static boolean isValidLatLng(LatLng latLng) {
        return latLng != null && !Double.isNaN(latLng.latitude) && !Double.isNaN(latLng.longitude)
                && latLng.latitude >= -90 && latLng.latitude <= 90 && latLng.longitude >= -180 && latLng.longitude <= 180;
    }

    public static boolean isValidId(int id) {
        return id > 0;
    }
}
