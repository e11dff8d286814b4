// a stand-in for the map engine: no renderer here; told of the engine map's change events (11: the zoom changed; 4, 5, 6: the camera moved)
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public interface OnMapChangedListener {
    void onMapChanged(int eventType, CameraPosition cameraPosition);
}
