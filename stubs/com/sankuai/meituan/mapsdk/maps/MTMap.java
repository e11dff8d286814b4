/**
 * Stand-in for the maker's map SDK MTMap. The map engine (tiles, native renderer) isn't there: this keeps the
 * markers, lines, circles, camera and settings the app sets, projects them with Web-Mercator math onto its
 * AbstractMapView (which draws them plainly), shows info windows from the adapter and calls the app's listeners.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.interfaces.DraftDeleteListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapLocation;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MTMap implements Marker.Owner, Polyline.Owner, Circle.Owner {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int x, int y, int width, int height);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener extends DraftDeleteListener {
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnIndoorChangeListener {
        void onIndoorBuildingFocused(com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding building);

        void onIndoorLevelActivated(com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding building);

        void onIndoorBuildingDeactivated();
    }

    public interface OnModalLayerClickListener {
        void onModalLayerClick();
    }

    public interface OnMarkerSelectChangeListener {
        void onSelected(Marker marker);

        void onDeselected(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement polygon);
    }

    public interface OnMapPoiClickListener {
        void onMapPoiClick(com.sankuai.meituan.mapsdk.maps.model.MapPoi mapPoi);
    }

    public interface OnMapAoiClickListener {
        void onMapAoiClick(com.sankuai.meituan.mapsdk.maps.model.MapAoi mapAoi, LatLng latLng);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(android.graphics.Bitmap bitmap);

        /** status 1: the shot succeeded, 0: it failed. */
        void onMapScreenShot(android.graphics.Bitmap bitmap, int status);
    }

    private final AbstractMapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final Map<String, Marker> markers = new LinkedHashMap<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final Map<Marker, View> infoWindows = new LinkedHashMap<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.908823, 116.39747), 10.0f);
    private int nextId;
    private boolean loaded;
    private CancelableCallback pendingCallback;

    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    MapLocation myLocation;
    private String customMapStylePath;

    public MTMap(AbstractMapView mapView) {
        this.mapView = mapView;
    }

    public AbstractMapView getMapView() {
        return mapView;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        if (options == null) return null;
        if (options.getIcon() == null) {
            options.icon(com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory.defaultMarker());
        }
        String id = options.getId() != null ? options.getId() : "marker_" + (nextId++);
        Marker old = markers.get(id);
        if (old != null) old.remove();
        Marker marker = new Marker(this, id, options);
        markers.put(id, marker);
        // like a map's renderer, an always-shown window is drawn with the next frame, once the caller holds the marker
        if (options.isInfoWindowAlwaysShow()) handler.post(() -> {
            if (markers.get(id) == marker && !marker.isInfoWindowShown()) marker.showInfoWindow();
        });
        mapView.invalidate();
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers.values());
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null) return null;
        Polyline polyline = new Polyline(this, "polyline_" + (nextId++), options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        if (options == null) return null;
        Circle circle = new Circle(this, "circle_" + (nextId++), options);
        circles.add(circle);
        mapView.invalidate();
        return circle;
    }

    public void clear() {
        for (Marker m : new ArrayList<>(markers.values())) m.remove();
        for (Polyline p : new ArrayList<>(polylines)) p.remove();
        for (Circle c : new ArrayList<>(circles)) c.remove();
    }

    @Override
    public void removeMarker(Marker marker) {
        if (markers.get(marker.getId()) == marker) markers.remove(marker.getId());
        hideInfoWindow(marker);
        mapView.invalidate();
    }

    @Override
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        mapView.invalidate();
    }

    @Override
    public void removeCircle(Circle circle) {
        circles.remove(circle);
        mapView.invalidate();
    }

    @Override
    public void onMarkerChanged(Marker marker) {
        mapView.requestLayout();
        mapView.invalidate();
    }

    // ---- info windows ----

    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) return;
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) view = infoWindowAdapter.getInfoContents(marker);
        if (view == null) return;
        View old = infoWindows.put(marker, view);
        if (old != view) {
            if (old != null) mapView.removeInfoWindowView(old);
            mapView.addInfoWindowView(view);
        }
        mapView.requestLayout();
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        View view = infoWindows.remove(marker);
        if (view != null) mapView.removeInfoWindowView(view);
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return infoWindows.containsKey(marker);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getWidth(), mapView.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, callback);
    }

    public void stopAnimation() {
        CancelableCallback cb = pendingCallback;
        pendingCallback = null;
        if (cb != null) cb.onCancel();
    }

    private void changeCamera(CameraUpdate update, final CancelableCallback callback) {
        if (update == null) return;
        CameraPosition next = update.resolve(cameraPosition, mapView.getWidth(), mapView.getHeight());
        if (next == null || next.target == null) return;
        stopAnimation();
        cameraPosition = next;
        pendingCallback = callback;
        mapView.requestLayout();
        mapView.invalidate();
        final CameraPosition position = next;
        handler.post(() -> {
            dispatchCameraChange(position, false, CameraMapGestureType.NONE);
            if (cameraPosition != position) return;
            dispatchCameraChangeFinish(position, false, CameraMapGestureType.NONE);
            if (pendingCallback == callback) {
                pendingCallback = null;
                if (callback != null) callback.onFinish();
            }
        });
    }

    /** A gesture on the view moved the camera. */
    void moveByGesture(CameraPosition next, boolean finished, CameraMapGestureType type) {
        if (!finished) {
            stopAnimation();
            cameraPosition = next;
            mapView.requestLayout();
            mapView.invalidate();
            dispatchCameraChange(next, true, type);
        } else {
            dispatchCameraChangeFinish(cameraPosition, true, type);
        }
    }

    private void dispatchCameraChange(CameraPosition p, boolean byUser, CameraMapGestureType type) {
        OnCameraChangeListener l = cameraChangeListener;
        if (l instanceof OnCameraChangeExtraListener2) {
            ((OnCameraChangeExtraListener2) l).onCameraChange(p, byUser, type);
        } else if (l != null) {
            l.onCameraChange(p);
        }
    }

    private void dispatchCameraChangeFinish(CameraPosition p, boolean byUser, CameraMapGestureType type) {
        OnCameraChangeListener l = cameraChangeListener;
        if (l instanceof OnCameraChangeExtraListener2) {
            ((OnCameraChangeExtraListener2) l).onCameraChangeFinish(p, byUser, type);
        } else if (l != null) {
            l.onCameraChangeFinish(p);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    // ---- input ----

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        this.polylineClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.infoWindowClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.mapTouchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.mapLongClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        if (loaded && listener != null) handler.post(listener::onMapLoaded);
    }

    OnMapTouchListener getMapTouchListener() {
        return mapTouchListener;
    }

    void onMapReady() {
        if (loaded) return;
        loaded = true;
        OnMapLoadedListener l = mapLoadedListener;
        if (l != null) l.onMapLoaded();
    }

    boolean isLoaded() {
        return loaded;
    }

    /** A tap at view point (x, y): markers first (topmost), then lines, then the map itself. */
    void onTap(float x, float y) {
        for (Map.Entry<Marker, View> e : new ArrayList<>(infoWindows.entrySet())) {
            View v = e.getValue();
            if (v.isShown() && x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()
                    && infoWindowClickListener != null) {
                onInfoWindowTapped(e.getKey(), v);
                return;
            }
        }
        Projection projection = getProjection();
        Marker hit = null;
        float hitZ = Float.NEGATIVE_INFINITY;
        for (Marker m : markers.values()) {
            if (!m.isVisible() || m.getPosition() == null || m.getIcon() == null) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            if (p == null) continue;
            float left = p.x - m.getIcon().getWidth() * m.getAnchorU();
            float top = p.y - m.getIcon().getHeight() * m.getAnchorV();
            if (x >= left && x <= left + m.getIcon().getWidth() && y >= top && y <= top + m.getIcon().getHeight()
                    && m.getZIndex() >= hitZ) {
                hit = m;
                hitZ = m.getZIndex();
            }
        }
        if (hit != null) {
            boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(hit);
            if (!consumed && hit.isInfoWindowEnable()) hit.showInfoWindow();
            return;
        }
        if (polylineClickListener != null) {
            for (int i = polylines.size() - 1; i >= 0; i--) {
                Polyline line = polylines.get(i);
                if (line.getOptions().isClickable() && line.isVisible() && nearLine(projection, line, x, y)) {
                    polylineClickListener.onPolylineClick(line);
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void onInfoWindowTapped(Marker marker, View view) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
            infoWindowClickListener.onInfoWindowClickLocation(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());
        }
    }

    private static boolean nearLine(Projection projection, Polyline line, float x, float y) {
        float slop = Math.max(line.getWidth(), 24f);
        Point prev = null;
        for (LatLng ll : line.getPoints()) {
            Point p = projection.toScreenLocation(ll);
            if (prev != null && p != null && segmentDistance(prev, p, x, y) <= slop) return true;
            prev = p;
        }
        return false;
    }

    private static double segmentDistance(Point a, Point b, float x, float y) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        double px = a.x + t * dx - x;
        double py = a.y + t * dy - y;
        return Math.sqrt(px * px + py * py);
    }

    // ---- my location / style ----

    public void setLocationSource(LocationSource source) {
        if (locationSource != null && locationSource != source) locationSource.deactivate();
        this.locationSource = source;
        if (source != null && myLocationEnabled) activateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) activateLocation();
        else locationSource.deactivate();
    }

    private void activateLocation() {
        locationSource.activate(location -> {
            myLocation = location;
            mapView.invalidate();
        });
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public MapLocation getMyLocation() {
        return myLocation;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        mapView.invalidate();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setCustomMapStylePath(String path) {
        this.customMapStylePath = path;
    }

    public String getCustomMapStylePath() {
        return customMapStylePath;
    }

    void destroy() {
        stopAnimation();
        handler.removeCallbacksAndMessages(null);
        if (locationSource != null) locationSource.deactivate();
    }
}
