/*
 * Keeps one map's info windows in two hash maps keyed by the window objects: one for windows whose
 * isOnMap is true and one for the rest. The map, adapter and click listener are held as public
 * shared state. hideOtherInfoWindows walks both maps, removeInfoWindow picks a map from the
 * window's current isOnMap state, and refreshMarkers repositions only entries in the on-map map.
 * Setting suppressed turns hiding into a no-op.
 */
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.core.interfaces.InfoWindow;
import com.sankuai.meituan.mapsdk.maps.MTMap;

import java.util.HashMap;
import java.util.Set;

public final class InfoWindowController {
    public HashMap infoWindows = new HashMap<>();
    public HashMap hiddenInfoWindows = new HashMap<>();
    public MTMap.InfoWindowAdapter infoWindowAdapter;
    public MTMap.OnInfoWindowClickListener infoWindowClickListener;
    public MapImpl map;
    public boolean suppressed = false;


    public InfoWindowController(MapImpl map) {
        this.map = map;
    }

    public final void hideOtherInfoWindows(InfoWindow currInfoWindow) {
        if (suppressed) return;
        for (InfoWindow infoWindow : (Set<InfoWindow>) infoWindows.keySet()) {
            // The current window and pinned windows are kept; passing null as the current window
            // hides every unpinned window in both maps.
            if (currInfoWindow != infoWindow && !infoWindow.isPinned()) {
                infoWindow.hideInfoWindow();
            }
        }
        for (InfoWindow infoWindow : (Set<InfoWindow>) hiddenInfoWindows.keySet()) {
            if (currInfoWindow != infoWindow && !infoWindow.isPinned()) {
                infoWindow.hideInfoWindow();
            }
        }
    }

    public final void removeInfoWindow(InfoWindow infoWindow) {
        if (infoWindow.isOnMap()) {
            infoWindows.remove(infoWindow);
        } else {
            hiddenInfoWindows.remove(infoWindow);
        }
    }

    /** Moves every shown info window to its marker's current position. */
    public final void refreshMarkers() {
        for (InfoWindow infoWindow : (Set<InfoWindow>) infoWindows.keySet()) {
            infoWindow.updatePosition();
        }
    }
}
