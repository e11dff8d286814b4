/** Stand-in for the maker's JS bridge map component: reads a point ("latitude", "longitude") from a call's JSON; null when missing or out of range. */
package com.meituan.msi.lib.map.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

import java.util.Map;

public final class LatLngUtils {
    private LatLngUtils() {
    }

    public static LatLng parseLatLng(JsonObject object) {
        if (object == null) {
            return null;
        }
        JsonElement lat = object.get("latitude");
        JsonElement lng = object.get("longitude");
        if (lat == null || lng == null || !lat.isJsonPrimitive() || !lng.isJsonPrimitive()) {
            return null;
        }
        try {
            double latitude = lat.getAsDouble();
            double longitude = lng.getAsDouble();
            if (latitude < -90 || latitude > 90 || longitude < -180 || longitude > 180) {
                return null;
            }
            return new LatLng(latitude, longitude);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isValidLatLng(double latitude, double longitude) {
        return latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180;
    }

    /** The call's "reuseOptions" object as reuse options; null when there is none. */
    public static MapViewOptions.ReuseOptions parseReuseOptions(JsonObject data) {
        JsonElement element = data == null ? null : data.get("reuseOptions");
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        MapViewOptions.ReuseOptions options = new MapViewOptions.ReuseOptions();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                options.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return options;
    }
}
