/*
 * Opens the pin detail when a marker's info window is tapped, finding the marker's holder in the
 * activity's map by the marker's id. Location callbacks are ignored.
 */
package com.fenrevik.aiyum.page.me.map;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

import java.util.LinkedHashMap;

public final class MarkerInfoWindowClickListener implements MTMap.OnInfoWindowClickListener {
    public final PersonalFoodMapActivity activity;

    public MarkerInfoWindowClickListener(PersonalFoodMapActivity personalFoodMapActivity) {
        this.activity = personalFoodMapActivity;
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        String str;
        LinkedHashMap markersByPoiId = this.activity.markersByPoiId;
        // The empty-string key is used for a null marker or id. If the lookup finds no holder, the
        // tap is left unhandled.
        if (marker == null || (str = marker.getId()) == null) {
            str = "";
        }
        PinMarkerHolder pinMarkerHolder = (PinMarkerHolder) markersByPoiId.get(str);
        if (pinMarkerHolder != null) {
            this.activity.showPinDetail(pinMarkerHolder.model, true);
        }
    }

    @Override
    public final void onInfoWindowClickLocation(int i, int i2, int i3, int i4) {
    }
}
