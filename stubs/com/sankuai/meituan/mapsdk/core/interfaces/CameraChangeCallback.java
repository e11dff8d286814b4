// a stand-in for the map engine: no renderer here; the camera events the engine map reports (see CameraChangeDispatcher)
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public interface CameraChangeCallback {
    void onCameraChangeBegin2(CameraPosition cameraPosition);

    void onCameraChange(CameraPosition cameraPosition);

    void onCameraChangeFinish(CameraPosition cameraPosition);
}
