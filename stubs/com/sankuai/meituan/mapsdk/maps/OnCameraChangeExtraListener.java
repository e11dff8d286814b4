/** Stand-in for the maker's map SDK OnCameraChangeExtraListener: a camera listener told whether the user moved the map. */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public abstract class OnCameraChangeExtraListener implements MTMap.OnCameraChangeListener {
    public abstract void onCameraChange(CameraPosition position, boolean byUser);

    public abstract void onCameraChangeFinish(CameraPosition position, boolean byUser);

    @Override
    public void onCameraChange(CameraPosition position) {
        onCameraChange(position, false);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        onCameraChangeFinish(position, false);
    }
}
