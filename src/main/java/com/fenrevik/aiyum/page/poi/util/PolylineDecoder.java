package com.fenrevik.aiyum.page.poi.util;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses compact polyline strings into map coordinates.
 */
public final class PolylineDecoder {

    /**
     * Decodes a comma-separated lng,lat polyline in which every value after the first pair
     * is a delta in millionths from the value two places before.
     */
    public static List<LatLng> parseCoordinates(String polyline) {
        List<LatLng> result = new ArrayList<>();
        if (polyline == null || polyline.isEmpty()) return result;

        String[] parts = polyline.split(",");
        List<Double> values = new ArrayList<>();

        // Parts that fail to parse are dropped, and later values move up to fill their place.
        for (String p : parts) {
            try {
                values.add(Double.parseDouble(p));
            } catch (NumberFormatException ignored) {
            }
        }

        // With fewer than two values there is no complete point, so the result is empty.
        if (values.size() < 2) return result;

        List<Double> coords = new ArrayList<>();

        coords.add(values.get(0));
        coords.add(values.get(1));

        for (int i = 2; i < values.size(); i++) {
            // Index i - 2 is the same axis of the previous point, so lng and lat accumulate
            // separately; e.g. 116,39,1000000,-500000 gives 117.0,38.5.
            double prev = coords.get(i - 2);
            double delta = values.get(i) / 1_000_000.0;
            coords.add(prev + delta);
        }

        // Pairs are lng then lat, but LatLng takes lat first; a trailing odd value is ignored.
        for (int i = 0; i < coords.size(); i += 2) {
            if (i + 1 < coords.size()) {
                double lng = coords.get(i);
                double lat = coords.get(i + 1);
                result.add(new LatLng(lat, lng));
            }
        }
        return result;
    }
}
