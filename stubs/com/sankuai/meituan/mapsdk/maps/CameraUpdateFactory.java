/** Stand-in for the maker's map SDK CameraUpdateFactory: camera moves to a point, a zoom or a box (fit with Web-Mercator math). */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float MIN_ZOOM = 3.0f;
    static final float MAX_ZOOM = 20.0f;

    private CameraUpdateFactory() {
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static CameraPosition with(CameraPosition c, LatLng target, float zoom) {
        return new CameraPosition(target, clampZoom(zoom), c == null ? 0 : c.tilt, c == null ? 0 : c.bearing);
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((c, w, h) -> with(c, latLng, c == null ? MIN_ZOOM : c.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((c, w, h) -> with(c, latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h) -> with(c, c == null ? null : c.target, zoom));
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((c, w, h) -> with(c, c == null ? null : c.target, (c == null ? MIN_ZOOM : c.zoom) + amount));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1.0f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1.0f);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight,
                                                   final int paddingTop, final int paddingBottom) {
        return new CameraUpdate((c, w, h) -> {
            if (bounds == null || bounds.southwest == null || bounds.northeast == null) return c;
            double x0 = mercX(bounds.southwest.longitude);
            double x1 = mercX(bounds.northeast.longitude);
            if (x1 < x0) x1 += 1.0d;
            double y0 = mercY(bounds.northeast.latitude);
            double y1 = mercY(bounds.southwest.latitude);
            double availW = Math.max(1, w - paddingLeft - paddingRight);
            double availH = Math.max(1, h - paddingTop - paddingBottom);
            double dx = Math.max(1e-9, x1 - x0);
            double dy = Math.max(1e-9, y1 - y0);
            float zoom = (float) (Math.log(Math.min(availW / (dx * 256.0d), availH / (dy * 256.0d))) / Math.log(2));
            if (w <= 0 || h <= 0) zoom = c == null ? MIN_ZOOM : c.zoom;
            zoom = clampZoom(zoom);
            double scale = 256.0d * Math.pow(2, zoom);
            // shift the centre so the box sits in the middle of the padded area
            double cx = (x0 + x1) / 2.0d + ((paddingRight - paddingLeft) / 2.0d) / scale;
            double cy = (y0 + y1) / 2.0d + ((paddingBottom - paddingTop) / 2.0d) / scale;
            LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * cy)))), cx * 360.0d - 180.0d);
            return with(c, center, zoom);
        });
    }

    private static double mercX(double lng) {
        return (lng + 180.0d) / 360.0d;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878d, Math.min(85.05112878d, lat))));
        return 0.5d - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
