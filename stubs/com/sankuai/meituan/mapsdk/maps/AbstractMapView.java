/**
 * Stand-in for the maker's map SDK AbstractMapView: a FrameLayout that owns an MTMap, draws its overlays plainly
 * (no tiles: the map engine isn't there), lays out the info window views over their markers and turns taps, drags
 * and pinches into the map's clicks and camera moves.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.mapsdk.maps.interfaces.DraftDeleteListener;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.Projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractMapView extends FrameLayout {
    private final MTMap map;
    private final int renderType;
    private final Platform platform;
    public final String mapKey;
    private MapViewOptions mapViewOptions;
    private DraftDeleteListener touchListener;
    private final List<View> infoWindowViews = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private boolean moved;
    private CameraMapGestureType gestureType = CameraMapGestureType.NONE;

    public AbstractMapView(Context context) {
        this(context, 0, Platform.NATIVE, null, null);
    }

    public AbstractMapView(Context context, int renderType) {
        this(context, renderType, Platform.NATIVE, null, null);
    }

    public AbstractMapView(Context context, int renderType, Platform platform) {
        this(context, renderType, platform, null, null);
    }

    public AbstractMapView(Context context, int renderType, Platform platform, String mapKey) {
        this(context, renderType, platform, mapKey, null);
    }

    public AbstractMapView(Context context, int renderType, Platform platform, String mapKey, String defaultCityName) {
        super(context);
        this.renderType = renderType;
        this.platform = platform;
        this.mapKey = mapKey;
        this.map = new MTMap(this);
        init(context);
    }

    public AbstractMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.renderType = 0;
        this.platform = Platform.NATIVE;
        this.mapKey = null;
        this.map = new MTMap(this);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setClipChildren(false);
        if (MapsInitializer.getContext() == null) {
            MapsInitializer.initMapSDK(context, MapsInitializer.getMapType(), MapsInitializer.getCatAppId(), null, null);
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) return false;
                CameraPosition c = map.getCameraPosition();
                gestureType = CameraMapGestureType.DOUBLE_TAP;
                map.moveByGesture(new CameraPosition(c.target, CameraUpdateFactory.clampZoom(c.zoom + 1), c.tilt, c.bearing), false, gestureType);
                map.moveByGesture(null, true, gestureType);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!map.getUiSettings().isScrollGesturesEnabled()) return false;
                Projection projection = map.getProjection();
                LatLng target = projection.fromScreenLocation(new Point((int) (getWidth() / 2f + dx), (int) (getHeight() / 2f + dy)));
                if (target == null) return false;
                CameraPosition c = map.getCameraPosition();
                moved = true;
                if (gestureType == CameraMapGestureType.NONE) gestureType = CameraMapGestureType.PAN;
                map.moveByGesture(new CameraPosition(target, c.zoom, c.tilt, c.bearing), false, gestureType);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!map.getUiSettings().isZoomGesturesEnabled()) return false;
                CameraPosition c = map.getCameraPosition();
                float zoom = CameraUpdateFactory.clampZoom(c.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2)));
                moved = true;
                gestureType = CameraMapGestureType.PINCH;
                map.moveByGesture(new CameraPosition(c.target, zoom, c.tilt, c.bearing), false, gestureType);
                return true;
            }
        });
    }

    public MTMap getMap() {
        return map;
    }

    public int getMapRenderType() {
        return renderType;
    }

    public Platform getPlatform() {
        return platform;
    }

    /** The map provider type this view was made under. */
    public int getMapType() {
        return MapsInitializer.getMapType();
    }

    /** A cache directory's file count and size, as reported with the map cache. */
    public String cacheInfo(java.io.File dir) {
        java.io.File[] files = dir == null ? null : dir.listFiles();
        long bytes = 0;
        if (files != null) {
            for (java.io.File file : files) {
                bytes += file.length();
            }
        }
        return "files=" + (files == null ? 0 : files.length) + " bytes=" + bytes;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setMapViewOptions(MapViewOptions options) {
        this.mapViewOptions = options;
    }

    public MapViewOptions getMapViewOptions() {
        return mapViewOptions;
    }

    public void setOnMapTouchListener(DraftDeleteListener listener) {
        this.touchListener = listener;
    }

    // ---- lifecycle ----

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            double[] camera = savedInstanceState.getDoubleArray("mtmap_camera");
            if (camera != null && camera.length == 5) {
                map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(camera[0], camera[1]),
                        (float) camera[2], (float) camera[3], (float) camera[4])));
            }
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.destroy();
        removeAllViews();
        infoWindowViews.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        if (outState != null && c != null && c.target != null) {
            outState.putDoubleArray("mtmap_camera", new double[]{c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing});
        }
    }

    // ---- info windows ----

    void addInfoWindowView(View view) {
        if (view.getParent() instanceof android.view.ViewGroup && view.getParent() != this) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (!infoWindowViews.contains(view)) infoWindowViews.add(view);
    }

    void removeInfoWindowView(View view) {
        infoWindowViews.remove(view);
        if (view.getParent() == this) removeView(view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && !map.isLoaded()) post(map::onMapReady);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Projection projection = map.getProjection();
        for (Map.Entry<Marker, View> e : map.infoWindows.entrySet()) {
            Marker marker = e.getKey();
            View view = e.getValue();
            if (view.getParent() != this) continue;
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p == null) continue;
            int iconH = marker.getIcon() == null ? 0 : marker.getIcon().getHeight();
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            int x = p.x - w / 2 + marker.getInfoWindowOffsetX();
            int y = p.y - (int) (iconH * marker.getAnchorV()) - h + marker.getInfoWindowOffsetY();
            view.layout(x, y, x + w, y + h);
            view.setVisibility(marker.isVisible() ? VISIBLE : INVISIBLE);
        }
    }

    // ---- drawing ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        Projection projection = map.getProjection();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : map.polylines) {
            if (!line.isVisible()) continue;
            Path path = new Path();
            boolean first = true;
            for (LatLng ll : line.getPoints()) {
                Point p = projection.toScreenLocation(ll);
                if (p == null) continue;
                if (first) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
                first = false;
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        for (Circle circle : map.circles) {
            if (!circle.isVisible() || circle.getCenter() == null) continue;
            Point p = projection.toScreenLocation(circle.getCenter());
            float r = (float) (circle.getRadius() / projection.metersPerPixel(circle.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(p.x, p.y, r, paint);
            if (circle.getStrokeWidth() > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(p.x, p.y, r, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        List<Marker> markers = new ArrayList<>(map.markers.values());
        markers.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (Marker m : markers) {
            if (!m.isVisible() || m.getPosition() == null || m.getIcon() == null) continue;
            Bitmap bitmap = m.getIcon().getBitmap();
            Point p = projection.toScreenLocation(m.getPosition());
            if (bitmap == null || p == null) continue;
            paint.setAlpha((int) (255 * m.getAlpha()));
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * m.getAnchorU(), p.y - bitmap.getHeight() * m.getAnchorV(), paint);
        }
        paint.setAlpha(255);
        if (map.isMyLocationEnabled() && map.myLocation != null) {
            Point p = projection.toScreenLocation(new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
            com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle style = map.getMyLocationStyle();
            Bitmap icon = style == null || style.getMyLocationIcon() == null ? null : style.getMyLocationIcon().getBitmap();
            if (p != null && icon != null) {
                canvas.save();
                canvas.rotate(map.myLocation.getBearing(), p.x, p.y);
                canvas.drawBitmap(icon, p.x - icon.getWidth() * style.getAnchorU(), p.y - icon.getHeight() * style.getAnchorV(), paint);
                canvas.restore();
            } else if (p != null) {
                paint.setColor(0xFF1E88E5);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
        super.dispatchDraw(canvas);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
        MTMap.OnMapTouchListener mapTouch = map.getMapTouchListener();
        if (mapTouch != null) mapTouch.onTouch(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            moved = false;
            gestureType = CameraMapGestureType.NONE;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && moved) {
            moved = false;
            map.moveByGesture(null, true, gestureType);
        }
        return true;
    }
}
