/** Stand-in for the maker's map SDK LocationSource: the app feeds the my-location layer through it. */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.MapLocation;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    /** Receives the locations the source reports. */
    interface OnLocationChangedListener {
        void onLocationChanged(MapLocation location);
    }
}
