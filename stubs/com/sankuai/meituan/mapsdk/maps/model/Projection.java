/** Stand-in for the maker's map SDK Projection: Web-Mercator conversion between coordinates and view pixels for the current camera. */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Point;

public class Projection {
    private static final double TILE = 256.0d;
    private final CameraPosition camera;
    private final int width;
    private final int height;

    /** The engine map's projection this one stands for (null for the stand-in map view). */
    private com.sankuai.meituan.mapsdk.core.interfaces.MapProjectionCallback iProjection;

    public Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Projection(com.sankuai.meituan.mapsdk.core.interfaces.MapProjectionCallback iProjection, CameraPosition camera, int width, int height) {
        this(camera, width, height);
        this.iProjection = iProjection;
    }

    public com.sankuai.meituan.mapsdk.core.interfaces.MapProjectionCallback getIProjection() {
        return iProjection;
    }

    private double worldSize() {
        return TILE * Math.pow(2.0d, camera == null ? 0 : camera.zoom);
    }

    private static double mercX(double lng) {
        return (lng + 180.0d) / 360.0d;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878d, Math.min(85.05112878d, lat))));
        return 0.5d - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public PointD toScreenLocationDouble(LatLng latLng) {
        if (latLng == null || camera == null || camera.target == null) return null;
        double size = worldSize();
        double dx = (mercX(latLng.longitude) - mercX(camera.target.longitude)) * size;
        double dy = (mercY(latLng.latitude) - mercY(camera.target.latitude)) * size;
        return new PointD(width / 2.0d + dx, height / 2.0d + dy);
    }

    public Point toScreenLocation(LatLng latLng) {
        PointD p = toScreenLocationDouble(latLng);
        return p == null ? null : new Point((int) Math.round(p.x), (int) Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null || camera == null || camera.target == null) return null;
        double size = worldSize();
        double x = mercX(camera.target.longitude) + (point.x - width / 2.0d) / size;
        double y = mercY(camera.target.latitude) + (point.y - height / 2.0d) / size;
        double lng = x * 360.0d - 180.0d;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = new LatLngBounds.Builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    /** Meters per pixel at the camera target. */
    public double metersPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137.0d / worldSize();
    }
}
