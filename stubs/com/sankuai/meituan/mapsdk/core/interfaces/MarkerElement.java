// a stand-in for the map engine: no renderer here; the engine's marker as its info window reads it
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public interface MarkerElement extends InfoWindow {
    String getId();

    LatLng getPosition();

    String getTitle();

    String getSnippet();

    BitmapDescriptor getIcon();

    BitmapDescriptor[] getIcons();

    float getAnchorU();

    float getAnchorV();

    float getScale();

    int getOffsetX();

    int getOffsetY();

    int getInfoWindowOffsetX();

    int getInfoWindowOffsetY();

    float getInfoWindowZIndex();

    int getInfoWindowLevel();

    boolean isInfoWindowAllowOverlap();

    boolean isInfoWindowIgnorePlacement();
}
