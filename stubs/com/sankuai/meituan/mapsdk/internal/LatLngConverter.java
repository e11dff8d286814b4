/** Stand-in for the maker's map search SDK coordinate text helper: "lng,lat" strings to and from LatLngPoint. */
package com.sankuai.meituan.mapsdk.internal;

import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;

public final class LatLngConverter {
    private LatLngConverter() {
    }

    /** "lng,lat" with six decimals, or null for a null point. */
    public static String toLocationString(LatLngPoint point) {
        if (point == null) return null;
        return String.format(java.util.Locale.US, "%.6f,%.6f", point.getLongitude(), point.getLatitude());
    }

    /** Parses "lng,lat"; null when the text isn't two numbers. */
    public static LatLngPoint toLatLngPoint(String location) {
        if (location == null) return null;
        String[] parts = location.split(",");
        if (parts.length != 2) return null;
        try {
            return new LatLngPoint(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
