/*
 * Turns a tap on a map marker's info window into a pin selection on the category map controller.
 * The tap is matched to the pin whose marker id is a key in the controller's pinMarkers map.
 */
package com.fenrevik.aiyum.page.category.map;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

import java.util.LinkedHashMap;

public final class CategoryMapInfoWindowListener implements MTMap.OnInfoWindowClickListener {
    public final CategoryMapController controller;

    public CategoryMapInfoWindowListener(CategoryMapController categoryMapController) {
        this.controller = categoryMapController;
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        LinkedHashMap linkedHashMap = this.controller.pinMarkers;
        String id;
        // A null marker or a null id falls back to an empty key, so the lookup never uses a null
        // key.
        if (marker == null || (id = marker.getId()) == null) {
            id = "";
        }
        PinMarkerHolder pinMarkerHolder = (PinMarkerHolder) linkedHashMap.get(id);
        // When no pin matches the id, the tap is ignored and the selection stays as it was.
        if (pinMarkerHolder != null) {
            this.controller.setSelectedPin(pinMarkerHolder);
        }
    }

    /**
     * Location callbacks for the info window are not handled.
     */
    @Override
    public final void onInfoWindowClickLocation(int i, int i2, int i3, int i4) {
    }
}
