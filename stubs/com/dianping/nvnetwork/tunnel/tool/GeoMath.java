package com.dianping.nvnetwork.tunnel.tool;

import android.util.Pair;

import com.meituan.android.common.locate.util.GeoDistance;

import java.util.List;

/** Stand-in for the maker's geo helpers used by the locate fusion filter: distances, angles and the local plane around a reference point. */
public final class GeoMath {
    private GeoMath() {
    }

    /** Distance in metres between two points given as longitude, latitude (the ellipsoid formula of GeoDistance). */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        return GeoDistance.vincentyDistance(lat1, lon1, lat2, lon2);
    }

    /** Mean of the values, 0 for none. */
    public static double average(List<Double> values) {
        if (values == null || values.isEmpty()) {
            return 0.0;
        }
        double sum = 0.0;
        for (Double value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    /** Accuracy scale after the given seconds of a run: grows linearly by factor per second, 1 at the start. */
    public static double scaleFactor(double seconds, double factor) {
        return 1.0 + factor * seconds;
    }

    public static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static double toDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    /** The angle brought into (-PI, PI]. */
    public static double normalizeAngle(double radians) {
        double angle = radians % (2 * Math.PI);
        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI) {
            angle += 2 * Math.PI;
        }
        return angle;
    }

    /**
     * Plane x (north) and y (east) in metres from the reference point back to latitude, longitude:
     * the inverse of KalmanLocationFilter.updateMeasurement (WGS84 radii of curvature at the reference).
     */
    public static Pair<Double, Double> toLatLon(double x, double y, double refLatitude, double refLongitude) {
        double lat0Rad = toRadians(refLatitude);
        double sinLat0 = Math.sin(lat0Rad);
        double curvatureFactor = 1.0 - sinLat0 * sinLat0 * 0.0066943799901413165;
        double radiusN = 6.378137E06 / Math.sqrt(curvatureFactor);
        double latitude = refLatitude + x * toDegrees(Math.atan(1.0 / (0.9933056200098587 * radiusN / curvatureFactor)));
        double longitude = refLongitude + y * toDegrees(Math.atan(1.0 / radiusN / Math.cos(lat0Rad)));
        return new Pair<>(latitude, longitude);
    }
}
