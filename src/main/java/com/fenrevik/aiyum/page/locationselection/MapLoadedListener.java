/*
 * Once the map has loaded, refreshes the activity's map anchor and moves to a pending position:
 * pendingLatLng if set, otherwise pendingTarget.
 */
package com.fenrevik.aiyum.page.locationselection;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public final class MapLoadedListener implements MTMap.OnMapLoadedListener {
    public final LocationSelectionActivity activity;

    public MapLoadedListener(LocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapLoaded() {
        this.activity.updateMapAnchor();
        LatLng target = this.activity.pendingLatLng;
        if (target == null) {
            target = this.activity.pendingTarget;
        }
        if (target != null) {
            // Only pendingLatLng is cleared; pendingTarget is left as is.
            this.activity.pendingLatLng = null;
            this.activity.moveToLocation(target, false);
        }
    }
}
