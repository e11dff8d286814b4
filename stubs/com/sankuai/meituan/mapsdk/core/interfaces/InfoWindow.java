// a stand-in for the map engine: no renderer here; an info window (or a marker carrying one) that the info window controller shows and hides
package com.sankuai.meituan.mapsdk.core.interfaces;

public interface InfoWindow {
    boolean showInfoWindow();

    void hideInfoWindow();

    /** A pinned window stays when another one is shown; a window that doesn't say isn't pinned. */
    default boolean isPinned() {
        return false;
    }

    /** True while its marker is on the map; a window that doesn't say counts as off it. */
    default boolean isOnMap() {
        return false;
    }

    void setZIndex(float zIndex);

    void remove();

    void updateContent();

    void updatePosition();
}
