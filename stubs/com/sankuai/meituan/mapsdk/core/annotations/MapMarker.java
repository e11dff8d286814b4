// a stand-in for the map SDK: no renderer here; a marker made from MarkerOptions (no icon drawn)
package com.sankuai.meituan.mapsdk.core.annotations;

import com.sankuai.meituan.mapsdk.core.interfaces.MarkerElement;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;

public class MapMarker extends MarkerOverlay {
    /** The marker this one belongs to (an info window drawn as a marker points at its marker). */
    public MarkerElement sourceMarker;
    /** A fixed marker keeps its position when its source marker moves. */
    public boolean positionFixed;

    public MapMarker(AnnotationManager manager, MarkerOptions options) {
        super(manager);
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.offsetX = options.getOffsetX();
        this.offsetY = options.getOffsetY();
        this.infoWindowAllowOverlap = options.isInfoWindowAllowOverlap();
        this.overlayProperties.put("allow-overlap", options.isAllowOverlap());
        this.overlayProperties.put("ignore-placement", options.isIgnorePlacement());
        if (options.getPosition() != null) {
            updatePosition(options.getPosition());
        }
        setIcon(options.getIcon() != null ? options.getIcon() : manager.defaultMarkerIcon);
        setAlpha(options.getAlpha());
        this.zIndex = options.getZIndex();
        setLevel(options.getLevel());
        setVisible(options.isVisible());
    }
}
