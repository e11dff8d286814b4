// a stand-in for the map engine: no renderer here; an element drawn on the engine map (marker, line, polygon, circle)
package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

public interface OverlayElement extends IMapElement {
    String getId();

    float getZIndex();

    boolean isVisible();

    void setAlpha(float alpha);

    void setClickable(boolean clickable);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
