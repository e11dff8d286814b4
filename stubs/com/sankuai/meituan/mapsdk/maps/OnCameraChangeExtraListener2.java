/** Stand-in for the maker's map SDK OnCameraChangeExtraListener2: a camera listener told whether the user moved the map and by which gesture. */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public abstract class OnCameraChangeExtraListener2 implements MTMap.OnCameraChangeListener {
    public abstract void onCameraChange(CameraPosition position, boolean byUser, CameraMapGestureType type);

    public abstract void onCameraChangeFinish(CameraPosition position, boolean byUser, CameraMapGestureType type);

    @Override
    public void onCameraChange(CameraPosition position) {
        onCameraChange(position, false, CameraMapGestureType.NONE);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        onCameraChangeFinish(position, false, CameraMapGestureType.NONE);
    }
}
