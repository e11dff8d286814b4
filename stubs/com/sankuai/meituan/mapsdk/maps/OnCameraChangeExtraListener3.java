/** Stand-in for the maker's map SDK OnCameraChangeExtraListener3: a camera listener also told when a move begins, whether by the user and by which gesture. */
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public abstract class OnCameraChangeExtraListener3 extends OnCameraChangeExtraListener2 {
    public abstract void onCameraChangeBegin(CameraPosition position, boolean byUser, CameraMapGestureType type);
}
