// a stand-in for the map engine: no renderer here; the projection calls the engine map answers (see MapProjectionImpl)
package com.sankuai.meituan.mapsdk.core.interfaces;

import android.graphics.Point;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.PointD;
import com.sankuai.meituan.mapsdk.maps.model.VisibleRegion;

public interface MapProjectionCallback {
    double getMetersPerPixelAtLatitude(LatLng latitude, double zoom);

    CameraPosition cameraCenterZoomForLatLngBounds(float rotation, float tilt, LatLngBounds bound, int[] padding, double maxZoom);

    LatLng fromProjectedMeters(PointD meters);

    LatLng fromScreenLocation(Point point);

    LatLng[] fromScreenLocations(Point[] points, CameraPosition cameraPosition, float[] boundArray);

    VisibleRegion getVisibleRegion();

    PointD toProjectedMetersForLatLng(LatLng latLng);

    Point toScreenLocation(LatLng latLng);

    Point[] toScreenLocations(LatLng[] latLngs, CameraPosition cameraPosition, float[] boundArray);
}
