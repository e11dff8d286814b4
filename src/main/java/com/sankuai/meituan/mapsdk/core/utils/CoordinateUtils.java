package com.sankuai.meituan.mapsdk.core.utils;

import com.sankuai.meituan.mapsdk.mapcore.utils.LatLngChecker;
import com.sankuai.meituan.mapsdk.maps.model.ConvertType;
import com.sankuai.meituan.mapsdk.maps.model.CoordinateType;
import com.sankuai.meituan.mapsdk.maps.model.DataFlowType;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.util.CoordinateConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CoordinateUtils {

    /**
     * Returns null unless the array holds exactly two values. After any conversion, element 0
     * becomes latitude and element 1 becomes longitude.
     */
    public static LatLng toLatLng(double[] coordinates, CoordinateType type) {
        if (coordinates == null || coordinates.length != 2) {
            return null;
        }
        if (type != null && !CoordinateType.DEFAULT.equals(type)) {
            coordinates = CoordinateConverter.convertCoordinate(coordinates, type, DataFlowType.OUT);
        }
        LatLng latLng = new LatLng(coordinates[0], coordinates[1]);
        return latLng;
    }

    public static double[] toDoubleArray(LatLng[] latlngs, CoordinateType type) {
        // Null or empty input yields an empty array, whereas toCoordinateArray returns null for a
        // null list.
        if (latlngs == null || latlngs.length == 0) {
            return new double[0];
        }
        ArrayList<LatLng> list = new ArrayList<>(Arrays.asList(latlngs));
        double[] doubles = toCoordinateArray(list, type, true, false);
        return doubles;
    }

    /**
     * Writes point i into slots 2*i and 2*i+1, latitude first when flat is true and longitude
     * first otherwise. Points rejected by LatLngChecker are skipped, so their slots keep 0.0 while
     * later points keep their own index. With closed set, two extra slots repeat the first pair;
     * for example, three points give a length-8 array whose last two values equal values 0 and 1.
     */
    public static double[] toCoordinateArray(List<LatLng> list, CoordinateType type, boolean flat, boolean closed) {
        if (list == null) {
            return null;
        }
        int size = list.size() * 2;
        if (closed) size += 2;
        double[] vertex = new double[size];
        // A null or DEFAULT type fixes NONE up front. Otherwise the convert type is looked up
        // once, from the first valid point, and reused for every later point.
        ConvertType convertType = null;
        if (type == null || CoordinateType.DEFAULT.equals(type)) {
            convertType = ConvertType.NONE;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!LatLngChecker.isValidLatLng(list.get(i))) {
                continue;
            }
            if (convertType == null) {
                convertType = CoordinateConverter.getConvertType(list.get(i), type, DataFlowType.IN);
            }
            LatLng target = list.get(i);
            if (target == null) {
                target = null;
            } else if (convertType != null && convertType != ConvertType.NONE) {
                double[] result = {target.latitude, target.longitude};
                result = CoordinateConverter.applyConvertType(result, convertType);
                target = new LatLng(result[0], result[1]);
            }
            if (flat) {
                vertex[2 * i] = target.latitude;
                vertex[2 * i + 1] = target.longitude;
            } else {
                vertex[2 * i] = target.longitude;
                vertex[2 * i + 1] = target.latitude;
            }
        }
        // An empty list with closed set gives size 2, and this check leaves those two slots as
        // zeros.
        if (closed && size > 2) {
            vertex[size - 2] = vertex[0];
            vertex[size - 1] = vertex[1];
        }
        return vertex;
    }

    /**
     * Builds a new two-element array, converted inward when the type is not DEFAULT. With flat
     * false the pair is swapped to longitude, latitude. Null input gives an empty array.
     */
    public static double[] toCoordinatePair(LatLng latlng, CoordinateType type, boolean flat) {
        if (latlng == null) {
            return new double[0];
        }
        double[] coordinates = {latlng.latitude, latlng.longitude};
        if (type != null && !CoordinateType.DEFAULT.equals(type)) {
            coordinates = CoordinateConverter.convertCoordinate(coordinates, type, DataFlowType.IN);
        }
        if (!flat) {
            double first = coordinates[0];
            coordinates[0] = coordinates[1];
            coordinates[1] = first;
        }
        return coordinates;
    }
}
