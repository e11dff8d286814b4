/*
 * Converts between geographic, projected-meter and screen coordinates by delegating each call to
 * MapImpl's renderer. Most methods first check the input for null and ask mapImpl.isUnavailable
 * with their own name. If that check fails they return a fallback instead of calling the renderer:
 * null, 0, an empty array or a zero point. Projected meters are returned with the y axis flipped
 * against a constant, and fromProjectedMeters applies the same flip in reverse. Because c - (c -
 * y) equals y, the two conversions stay consistent with each other.
 */
package com.sankuai.meituan.mapsdk.core;

import android.graphics.Point;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sankuai.meituan.mapsdk.core.interfaces.MapProjectionCallback;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;

public final class MapProjectionImpl implements MapProjectionCallback {

    public MapImpl mapImpl;

    public MapProjectionImpl(@NonNull MapImpl mapImpl) {
        this.mapImpl = mapImpl;
    }


    @Override
    public double getMetersPerPixelAtLatitude(LatLng latitude, double zoom) {
        // Returns 0 rather than a scale when the map cannot serve the request, so callers dividing
        // by the result must guard against zero.
        if (mapImpl.isUnavailable("getMetersPerPixelAtLatitude")) {
            return 0;
        }
        return mapImpl.mapRenderer.getMetersPerPixel(latitude, zoom);
    }


    /**
     * 返回经纬度地理坐标对应的浮点屏幕坐标
     *
     * @param latLng 经纬度地理坐标
     * @return 返回经纬度地理坐标对应的浮点屏幕坐标
     */
    public PointD toScreenLocationDouble(LatLng latLng) {
        if (latLng == null || mapImpl.isUnavailable("toScreenLocationDouble")) {
            return null;
        }
        return mapImpl.mapRenderer.getScreenCoordinateDoubleByLatLng(latLng);
    }

    /**
     * 计算使经纬度矩形填充可见范围的摄像机位置
     *
     * @param bound 经纬度矩形
     */
    @Override
    @Nullable
    public CameraPosition cameraCenterZoomForLatLngBounds(float rotation, float tilt,
                                                          LatLngBounds bound, int[] padding, double maxZoom) {
        // Unlike the other methods, this one performs no availability or null check before calling
        // the renderer, and it may return null.
        return mapImpl.mapRenderer.cameraCenterZoomForLatLngBounds(rotation, tilt, bound, padding, maxZoom);
    }


    @Override
    @Nullable
    public LatLng fromProjectedMeters(PointD meters) {
        // For example, meters.y = 1000 becomes 2.0037508342789244E7 - 1000 before being passed to
        // the renderer. Any exception thrown during the conversion is turned into a null result.
        if (meters != null && !mapImpl.isUnavailable("fromProjectedMeters")) {
            // 翻转墨卡托坐标的y轴
            meters = new PointD(meters.x, 2.0037508342789244E7 - meters.y);

            try {
                return mapImpl.mapRenderer.fromMeters(meters);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }


    @Override
    public LatLng fromScreenLocation(Point point) {
        if (point != null && !mapImpl.isUnavailable("fromScreenLocation")) {
            // Integer screen pixels are widened to a PointF, because the renderer takes float
            // coordinates.
            return mapImpl.mapRenderer.getLatLngByScreenCoordinate(new PointF((float) point.x, (float) point.y));
        } else {
            return null;
        }
    }


    @Override
    public LatLng[] fromScreenLocations(Point[] points, CameraPosition carmeraPosition,
                                        float[] boundArray) {
        if (points != null && !mapImpl.isUnavailable("fromScreenLocations")) {
            PointF[] pointArray = new PointF[points.length];

            // Each element of points must be non-null, since its x and y are read without a check.
            // The output array matches the input order.
            for (int len = 0; len < points.length; ++len) {
                pointArray[len] = new PointF((float) points[len].x, (float) points[len].y);
            }
            return mapImpl.mapRenderer.fromScreenLocations(pointArray, carmeraPosition, boundArray);
        } else {
            // A null input or an unavailable map yields an empty array rather than null.
            return new LatLng[0];
        }
    }


    @Override
    public VisibleRegion getVisibleRegion() {
        if (mapImpl.isUnavailable("getVisibleRegion")) {
            return null;
        }
        LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();
        // The four corners are projected from the renderer's map size, for example a 1080 by 1920
        // map uses (0,0), (1080,0), (1080,1920) and (0,1920). The bounds are built to include all
        // four corners, so a rotated or tilted view is still fully covered.
        int mapWidth = mapImpl.mapRenderer.getMapWidth();
        int mapHeight = mapImpl.mapRenderer.getMapHeight();
        LatLng topLeft = this.fromScreenLocation(new Point(0, 0));
        LatLng topRight = this.fromScreenLocation(new Point(mapWidth, 0));
        LatLng bottomRight = this.fromScreenLocation(new Point(mapWidth, mapHeight));
        LatLng bottomLeft = this.fromScreenLocation(new Point(0, mapHeight));
        latLngBoundsBuilder.include(topLeft).include(topRight).include(bottomRight).include(bottomLeft);
        return new VisibleRegion(new VisibleRegionImpl(topLeft, topRight, bottomLeft, bottomRight, latLngBoundsBuilder.build()));
    }


    @Override
    public PointD toProjectedMetersForLatLng(LatLng latLng) {
        if (mapImpl.isUnavailable("toProjectedMetersForLatLng")) {
            // When the map is unavailable the result is a zero point, not null, so callers cannot
            // tell it apart from a real origin.
            return new PointD(0.0D, 0.0D);
        } else {
            // Flips the y axis with the same constant used in fromProjectedMeters, so feeding this
            // result back there yields the original position.
            PointD meters = mapImpl.mapRenderer.toMeters(latLng);
            // 翻转墨卡托坐标的y轴
            return new PointD(meters.x, 2.0037508342789244E7 - meters.y);
        }
    }


    @Override
    public Point toScreenLocation(LatLng latLng) {

        if (latLng != null && !mapImpl.isUnavailable("toScreenLocation")) {

            return mapImpl.mapRenderer.getScreenCoordinateByLatLng(latLng);

        } else {
            return null;
        }
    }


    @Override
    public Point[] toScreenLocations(LatLng[] latLngs, CameraPosition cameraPosition, float[] boundArray) {

        if (latLngs != null && !mapImpl.isUnavailable("toScreenLocations")) {


            return mapImpl.mapRenderer.toScreenLocations(latLngs, cameraPosition, boundArray);

        } else {
            // A null input or an unavailable map yields an empty array rather than null.
            return new Point[0];
        }
    }
}
