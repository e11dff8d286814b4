/*
 * Selects the pin whose info window was tapped by looking up the marker's id in the controller's
 * pin holder map. The location callback is left empty.
 */
package com.fenrevik.aiyum.page.album.map;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import java.util.LinkedHashMap;

import com.fenrevik.aiyum.page.map.component.PinMarkerHolder;

public final class MarkerInfoClickListener implements MTMap.OnInfoWindowClickListener {
    public final AlbumMapController controller;

    @Override // com.sankuai.meituan.mapsdk.maps.MTMap.OnInfoWindowClickListener
    public final void onInfoWindowClick(Marker marker) {
        String id;
        AlbumMapController controller = this.controller;
        LinkedHashMap linkedHashMap = controller.pinHolders;
        // A null marker or a null id falls back to an empty key.
        if (marker == null || (id = marker.getId()) == null) {
            id = "";
        }
        PinMarkerHolder pinMarkerHolder = (PinMarkerHolder) linkedHashMap.get(id);
        // An id with no holder, such as a marker not tracked in the map, leaves the selection
        // unchanged.
        if (pinMarkerHolder != null) {
            controller.setSelectedPin(pinMarkerHolder);
        }
    }

    @Override // com.sankuai.meituan.mapsdk.maps.MTMap.OnInfoWindowClickListener
    public final void onInfoWindowClickLocation(int i, int i2, int i3, int i4) {
    }

    public MarkerInfoClickListener(AlbumMapController albumMapController) {
        this.controller = albumMapController;
    }
}
