/*
 * Compass callback that stores each new bearing on the navigation activity and re-sends the last
 * known location, wrapped in MapLocationAdapter, to the map's location listener so the location
 * marker is redrawn with that bearing.
 */
package com.fenrevik.aiyum.page.poi;

import android.location.Location;

/**
 * 罗盘监听器 - 当设备角度变化时，更新当前位置图标的旋转角度
 */
public final class CompassListener implements com.sankuai.meituan.mapsdk.maps.business.a {
    public final PoiNavigationActivity activity;

    public CompassListener(PoiNavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompassAccuracyChange(int accuracyLevel) {
    }

    @Override
    public final void onCompassChanged(float bearing) {
        PoiNavigationActivity host = this.activity;
        // Stored before the listener call because MapLocationAdapter.getBearing reads mapScale
        // when the map asks for it.
        host.mapScale = bearing;
        com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener listener = host.locationListener;
        // Nothing is sent until both a listener and a current location exist.
        if (listener != null) {
            Location location = host.currentLocation;
            if (location != null) {
                listener.onLocationChanged(new MapLocationAdapter(host, location));
            }
        }
    }
}
