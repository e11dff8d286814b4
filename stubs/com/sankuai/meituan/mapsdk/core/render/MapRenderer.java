// a stand-in for the map engine: no renderer here; nothing is drawn, so the map has no size and no point projects
package com.sankuai.meituan.mapsdk.core.render;

import android.graphics.Point;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;

public class MapRenderer {
    public int getMapWidth() {
        return 0;
    }

    public int getMapHeight() {
        return 0;
    }

    public double getMetersPerPixel(LatLng latLng, double zoom) {
        return 0;
    }

    public PointD getScreenCoordinateDoubleByLatLng(LatLng latLng) {
        return null;
    }

    public Point getScreenCoordinateByLatLng(LatLng latLng) {
        return null;
    }

    public LatLng getLatLngByScreenCoordinate(PointF point) {
        return null;
    }

    public CameraPosition cameraCenterZoomForLatLngBounds(float rotation, float tilt, LatLngBounds bounds, int[] padding, double maxZoom) {
        return null;
    }

    public LatLng fromMeters(PointD meters) {
        return null;
    }

    public PointD toMeters(LatLng latLng) {
        return new PointD(0, 0);
    }

    public LatLng[] fromScreenLocations(PointF[] points, CameraPosition cameraPosition, float[] boundArray) {
        return new LatLng[0];
    }

    public Point[] toScreenLocations(LatLng[] latLngs, CameraPosition cameraPosition, float[] boundArray) {
        return new Point[0];
    }
}
