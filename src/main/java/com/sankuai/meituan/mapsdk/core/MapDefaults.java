/*
 * Holds the map's default camera center as a shared constant; the constructor throws, so the class
 * is used only through its static field.
 */
package com.sankuai.meituan.mapsdk.core;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.Locale;

public final class MapDefaults {
    public static final LatLng DEFAULT_CENTER = new LatLng(39.909210, 116.397486);

    static {
        new LatLng(22.31934431972942, 114.16934734218363);
        Locale locale = Locale.US;
    }

    public MapDefaults() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }
}
