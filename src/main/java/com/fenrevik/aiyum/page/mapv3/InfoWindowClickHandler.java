/*
 * Forwards info-window taps on the map to MapV3Activity by marker id, dropping taps with no marker
 * or no id.
 */
package com.fenrevik.aiyum.page.mapv3;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

/**
 * 气泡点击监听：将被点击 marker 的 id 交给 Activity 处理。
 */
public final class InfoWindowClickHandler implements MTMap.OnInfoWindowClickListener {
    public final MapV3Activity activity;

    public InfoWindowClickHandler(MapV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClickLocation(int what, int arg1, int arg2, int object) {}

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker == null) {
            return;
        }
        String id;
        if ((id = marker.getId()) != null) {
            activity.onInfoWindowClicked(id);
        }
    }
}
